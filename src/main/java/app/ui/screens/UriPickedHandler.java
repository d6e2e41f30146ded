package app.ui.screens;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Callback for a picked Uri. A null Uri returns at once with nothing launched, and a non-null one
 * starts a SendFileTask for the given chat and file name.
 */
public final class UriPickedHandler implements Function1 {


    public final CoroutineScope scope;

    public final MutableState labelState;
    public final MutableState previewState;
    public final MutableState statusState;
    public final MutableState retryState;
    public final MutableState messageState;
    public final MutableState progressState;

    public final MutableState errorState;
    public final MutableState canceledState;
    public final MutableState uploadState;
    public final MutableState callbackState;
    public final MutableState sentState;
    public final MutableState resultState;
    public final Context context;
    public final String chatId;
    public final String fileName;
    public final Function0 onDone;
    /**
     * The argument order differs from the field order. The second argument is uploadState, and
     * mutableState2 to mutableState12 map in turn to progress, error, message, preview, result,
     * callback, sent, canceled, retry, status and label.
     */
    public UriPickedHandler(CoroutineScope scope, MutableState mutableState, Context context, String str, String fileName, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4,
                            MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10,
                            MutableState mutableState11, MutableState mutableState12, Function0 function0) {
        this.scope = scope;
        this.uploadState = mutableState;
        this.context = context;
        this.chatId = str;
        this.fileName = fileName;
        this.progressState = mutableState2;
        this.errorState = mutableState3;
        this.messageState = mutableState4;
        this.previewState = mutableState5;
        this.resultState = mutableState6;
        this.callbackState = mutableState7;
        this.sentState = mutableState8;
        this.canceledState = mutableState9;
        this.retryState = mutableState10;
        this.statusState = mutableState11;
        this.labelState = mutableState12;
        this.onDone = function0;
    }

    @Override
    public final Object invoke(Object obj) {
        Uri uriPicked = (Uri) obj;
        // A null Uri leaves every state untouched.
        if (uriPicked == null) {
            return Unit.INSTANCE;
        }
        // Each non-null pick launches its own task, with default context and start. No job is kept
        // here, so nothing below cancels an earlier upload.
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                new SendFileTask(this.uploadState, this.context, this.chatId, this.fileName, uriPicked, this.progressState,
                        this.errorState, this.scope, this.messageState, this.previewState, this.resultState, this.callbackState,
                        this.sentState, this.canceledState, this.retryState, this.statusState, this.labelState, this.onDone, null));
        return Unit.INSTANCE;
    }
}
