/*
 * Serves as a no-argument callback that clears one error state and then starts a chat load in the
 * given scope, handing every captured state holder and the onDone callback to a new
 * ChatLoadCoroutine. The action returns at once; the loading work and its writes to the shared
 * MutableState objects happen in the launched coroutine.
 */
package app.ui.screens;

import android.content.Context;

import androidx.compose.runtime.MutableState;


import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ClearAndSendAction implements Function0 {
    public final MessageUi item;
    public final CoroutineScope scope;
    /**
     * Only this state is reset here; error is a separate holder passed through to the coroutine.
     */
    public final MutableState errorState;
    public final String chatId;
    public final String peerKey;
    public final MutableState callActive;
    public final Context context;
    public final MutableState messages;
    public final MutableState loading;
    public final MutableState error;
    public final MutableState typing;
    public final MutableState peerLastRead;
    public final MutableState online;
    public final MutableState lastSeen;
    public final MutableState peerKeyState;
    public final MutableState ttl;
    public final MutableState peerLastDelivered;
    public final Function0 onDone;

    public ClearAndSendAction(CoroutineScope scope, MutableState errorState, String chatId, MessageUi item,
                              String peerKey, MutableState callActive, Context context,
                              MutableState messages, MutableState loading, MutableState error, MutableState typing,
                              MutableState peerLastRead, MutableState online, MutableState lastSeen,
                              MutableState peerKeyState, MutableState ttl, MutableState peerLastDelivered, Function0 onDone) {
        this.scope = scope;
        this.errorState = errorState;
        this.chatId = chatId;
        this.item = item;
        this.peerKey = peerKey;
        this.callActive = callActive;
        this.context = context;
        this.messages = messages;
        this.loading = loading;
        this.error = error;
        this.typing = typing;
        this.peerLastRead = peerLastRead;
        this.online = online;
        this.lastSeen = lastSeen;
        this.peerKeyState = peerKeyState;
        this.ttl = ttl;
        this.peerLastDelivered = peerLastDelivered;
        this.onDone = onDone;
    }

    @Override
    public Object invoke() {
        // The reset comes before the launch, so the error is already cleared by the time the
        // coroutine starts.
        errorState.setValue(null);
        // EmptyCoroutineContext adds nothing, so the coroutine runs on the scope's own dispatcher
        // and is cancelled with the scope; the returned Job is not kept, so this action cannot
        // cancel it itself.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChatLoadCoroutine(chatId, item, peerKey,
                callActive, context, scope, messages, loading,
                error, typing, peerLastRead, online, lastSeen,
                peerKeyState, ttl, peerLastDelivered, onDone, null));
        return Unit.INSTANCE;
    }
}
