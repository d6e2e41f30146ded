/*
 * A Function0 action for a chat screen that starts a send coroutine on the stored scope. The
 * constructor used fixes mode, and mode picks the task. Mode 0 sends what is typed in inputState
 * by launching a SendMessageTask. Mode 1 launches a MessageTextTask for a given message and text.
 * Both modes hand their MutableStates, the scope, the context and onDone on to the task, and
 * invoke returns as soon as the task is launched.
 */
package app.ui.screens;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class SendChatAction implements Function0 {
    /**
     * Set to 0 by the first constructor and to 1 by the second. invoke sends every value other
     * than 0 down the mode 1 branch.
     */
    public final int mode;
    public final CoroutineScope scope;
    public final MutableState replyState;
    public final MutableState selectedState;
    public final MutableState loadingState;
    public final MutableState errorState;
    public final MutableState busyState;
    public final MutableState pendingState;
    public final MutableState retryState;
    public final MutableState draftState;
    public final MutableState listState;
    public final String chatId;
    public final String title;
    public final MutableState dialogState;
    public final MutableState flagState;
    public final Context context;
    public final MutableState inputState;
    // A MutableState in mode 0, the target message in mode 1
    public final Object messageOrState;
    // A MutableState in mode 0, a String in mode 1
    public final Object textOrState;
    public final Function0 onDone;

    /**
     * Builds a mode 0 action. listState2 is stored in messageOrState and selectedState2 in
     * textOrState, and both are cast back to MutableState when the SendMessageTask is built.
     */
    public SendChatAction(CoroutineScope scope, Context context, MutableState inputState, MutableState replyState, MutableState selectedState, MutableState listState,
                          MutableState flagState, MutableState loadingState, MutableState dialogState, MutableState errorState,
                          MutableState busyState, MutableState pendingState, MutableState retryState, MutableState draftState,
                          MutableState listState2, MutableState selectedState2, String chatId, String title, Function0 onDone) {
        this.mode = 0;
        this.scope = scope;
        this.inputState = inputState;
        this.replyState = replyState;
        this.selectedState = selectedState;
        this.listState = listState;
        this.chatId = chatId;
        this.title = title;
        this.flagState = flagState;
        this.context = context;
        this.loadingState = loadingState;
        this.dialogState = dialogState;
        this.errorState = errorState;
        this.busyState = busyState;
        this.pendingState = pendingState;
        this.retryState = retryState;
        this.draftState = draftState;
        this.messageOrState = listState2;
        this.textOrState = selectedState2;
        this.onDone = onDone;
    }

    /**
     * Builds a mode 1 action. message and text go into the shared Object fields messageOrState and
     * textOrState.
     */
    public SendChatAction(CoroutineScope scope, MutableState inputState, String chatId, MessageUi message, String title, String text,
                          MutableState replyState, Context context, MutableState selectedState, MutableState listState,
                          MutableState flagState, MutableState loadingState, MutableState dialogState, MutableState errorState,
                          MutableState busyState, MutableState pendingState, MutableState retryState, MutableState draftState,
                          Function0 onDone) {
        this.mode = 1;
        this.scope = scope;
        this.inputState = inputState;
        this.chatId = chatId;
        this.messageOrState = message;
        this.title = title;
        this.textOrState = text;
        this.replyState = replyState;
        this.context = context;
        this.selectedState = selectedState;
        this.listState = listState;
        this.flagState = flagState;
        this.loadingState = loadingState;
        this.dialogState = dialogState;
        this.errorState = errorState;
        this.busyState = busyState;
        this.pendingState = pendingState;
        this.retryState = retryState;
        this.draftState = draftState;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object messageOrState = this.messageOrState;
        Object textOrState = this.textOrState;
        switch (this.mode) {
            case 0: {
                MutableState inputState = this.inputState;
                // The text is read before the input is cleared below, so the task gets what was
                // typed and not the cleared value.
                String text = (String) inputState.getValue();
                MutableState replyState = this.replyState;
                // While replyState holds null, nothing is sent and the input is left as it is.
                if (replyState.getValue() != null) {
                    MutableState selectedState = this.selectedState;
                    MessageUi selected = (MessageUi) selectedState.getValue();
                    // The input and selection are cleared before launch. The captured text and
                    // selected message travel with the task, so later edits don't change what is
                    // sent.
                    inputState.setValue("");
                    selectedState.setValue(null);
                    // Launching with EmptyCoroutineContext and CoroutineStart.DEFAULT keeps the
                    // scope's own context and schedules the task at once.
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            new SendMessageTask(text, selected, this.listState, inputState, this.chatId, this.title, this.flagState,
                                    this.context, this.scope, replyState, this.loadingState, this.dialogState, this.errorState,
                                    this.busyState, this.pendingState, this.retryState, this.draftState,
                                    (MutableState) messageOrState, (MutableState) textOrState, this.onDone, null));
                }
                return unit;
            }
            default: {
                // Mode 0 writes an empty string, but this branch sets inputState to null before it
                // launches MessageTextTask.
                this.inputState.setValue(null);
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new MessageTextTask(this.chatId, (MessageUi) messageOrState, this.title, (String) textOrState,
                                this.replyState, this.context, this.scope, this.selectedState, this.listState, this.flagState,
                                this.loadingState, this.dialogState, this.errorState, this.busyState, this.pendingState,
                                this.retryState, this.draftState, this.onDone, null));
                return unit;
            }
        }
    }
}
