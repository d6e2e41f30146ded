package app.ui.screens;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

/**
 * Picker result handler whose behavior is set by the constructor used: variant 0 launches
 * MediaPickHandler, variant 1 launches ExportChatCoroutine.
 */
public final class UriPickerCallback implements Function1 {
    public final int variant;
    public final a5.z_2 scope;
    public final MutableState firstState;
    public final Context context;
    public final MutableState secondState;

    /**
     * Context before the states selects variant 0; the overload below, with a state before
     * context, selects variant 1. Reordering arguments changes the behavior.
     */
    public UriPickerCallback(a5.z_2 coroutineScope, Context context, MutableState mutableState, MutableState mutableState2) {
        this.variant = 0;
        this.scope = coroutineScope;
        this.context = context;
        this.firstState = mutableState;
        this.secondState = mutableState2;
    }

    public UriPickerCallback(a5.z_2 coroutineScope, MutableState mutableState, Context context, MutableState mutableState2) {
        this.variant = 1;
        this.scope = coroutineScope;
        this.firstState = mutableState;
        this.context = context;
        this.secondState = mutableState2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                Uri uri = (Uri) obj;
                // A null Uri launches nothing and still returns unit.
                if (uri != null) {
                    a5.z_2 coroutineScope = this.scope;
                    a5.B_2.v(coroutineScope, null, null, new MediaPickHandler(null, this.context, uri, this.firstState, this.secondState), 3);
                }
                return D4.C_2.a;
            default:
                Uri uri2 = (Uri) obj;
                // Same null rule as variant 0.
                if (uri2 != null) {
                    a5.z_2 coroutineScope2 = this.scope;
                    a5.B_2.v(coroutineScope2, null, null, new ExportChatCoroutine(null, this.context, uri2, this.firstState, this.secondState), 3);
                }
                return D4.C_2.a;
        }
    }
}
