/*
 * Takes a Uri for a file upload in one chat. A null Uri ends the call, and any other Uri launches
 * a SendFileTask on the stored scope. The handler only collects its inputs: the twelve
 * MutableStates, the context, the chat id, the file name and onDone are passed straight into the
 * task.
 */
package app.ui.screens;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class UriPickedHandler implements Function1 {


    /**
     * Used to launch the task and also passed into it as an argument.
     */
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
     * progressState to labelState map in turn to progress, error, message, preview, result,
     * callback, sent, canceled, retry, status and label.
     */
    public UriPickedHandler(CoroutineScope scope, MutableState uploadState, Context context, String chatId, String fileName, MutableState progressState, MutableState errorState, MutableState messageState,
                            MutableState previewState, MutableState resultState, MutableState callbackState, MutableState sentState, MutableState canceledState, MutableState retryState,
                            MutableState statusState, MutableState labelState, Function0 onDone) {
        // Each argument is stored in the field of the same name, so when calling, only the order
        // of the arguments needs care.
        this.scope = scope;
        this.uploadState = uploadState;
        this.context = context;
        this.chatId = chatId;
        this.fileName = fileName;
        this.progressState = progressState;
        this.errorState = errorState;
        this.messageState = messageState;
        this.previewState = previewState;
        this.resultState = resultState;
        this.callbackState = callbackState;
        this.sentState = sentState;
        this.canceledState = canceledState;
        this.retryState = retryState;
        this.statusState = statusState;
        this.labelState = labelState;
        this.onDone = onDone;
    }

    /**
     * Expects a Uri or null. Any other type fails the cast with ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        Uri uriPicked = (Uri) obj;
        // A null Uri returns without launching anything or touching any state.
        if (uriPicked == null) {
            return Unit.INSTANCE;
        }
        // The arguments follow constructor order, with uriPicked inserted after fileName and scope
        // inserted after errorState. The final null fills the task's last parameter.
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                new SendFileTask(this.uploadState, this.context, this.chatId, this.fileName, uriPicked, this.progressState,
                        this.errorState, this.scope, this.messageState, this.previewState, this.resultState, this.callbackState,
                        this.sentState, this.canceledState, this.retryState, this.statusState, this.labelState, this.onDone, null));
        return Unit.INSTANCE;
    }
}
