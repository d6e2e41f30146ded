/*
 * Result handler for a picker that launches a coroutine for the chosen Uri in the captured scope.
 * The constructor used fixes which coroutine runs: the one taking Context second starts
 * MediaPickHandler, and the one taking a MutableState second starts ExportChatCoroutine. Both
 * coroutines receive the context, the Uri and the two states in the same order.
 */
package app.ui.screens;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class UriPickerCallback implements Function1 {
    public final int variant;
    public final CoroutineScope scope;
    public final MutableState firstState;
    public final Context context;
    public final MutableState secondState;

    /**
     * The two constructors differ only in parameter order, so the static types of the arguments at
     * the call site decide the variant.
     */
    public UriPickerCallback(CoroutineScope scope, Context context, MutableState firstState, MutableState secondState) {
        this.variant = 0;
        this.scope = scope;
        this.context = context;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    public UriPickerCallback(CoroutineScope scope, MutableState firstState, Context context, MutableState secondState) {
        this.variant = 1;
        this.scope = scope;
        this.firstState = firstState;
        this.context = context;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                Uri uri = (Uri) obj;
                // A null Uri launches nothing. The empty context adds nothing to the scope, so the
                // coroutine runs on the scope's own dispatcher and job.
                if (uri != null) {
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MediaPickHandler(this.context, uri, this.firstState, this.secondState));
                }
                return Unit.INSTANCE;
            default:
                Uri uri2 = (Uri) obj;
                if (uri2 != null) {
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExportChatCoroutine(this.context, uri2, this.firstState, this.secondState));
                }
                return Unit.INSTANCE;
        }
    }
}
