package app.chat;

import androidx.compose.runtime.MutableState;

import chat.onyx.app.MainActivity;

import app.chat2.SessionStore;

import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;


import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/**
 * Opens the call screen for a pending incoming call once a session token exists.
 */
public final class IncomingCallJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState chatId;
    public final MutableState incoming;
    public final MutableState screen;
    public final MutableState peer;

    public IncomingCallJob(MutableState screen, MutableState chatId, MutableState peer, MutableState incoming, Continuation continuation) {
        super(2, continuation);
        this.screen = screen;
        this.chatId = chatId;
        this.peer = peer;
        this.incoming = incoming;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new IncomingCallJob(this.screen, this.chatId, this.peer, this.incoming, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((IncomingCallJob) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String pendingChat = MainActivity.incomingCallChat.getValue();
        if (pendingChat != null) {
            String token = SessionStore.getToken();
            // Requires a non-blank token, and skips if a call screen is already
            // shown, so a pending call is not lost.
            if (token != null && !StringsKt.isBlank(token) && this.screen.getValue() != Screen.CALL) {
                // The pending chat is cleared before the screen switches, so one request opens the
                // call only once.
                MainActivity.incomingCallChat.setValue(null);
                this.chatId.setValue(pendingChat);
                String peerName = MainActivity.incomingCallPeer.getValue();
                if (peerName == null) {
                    // Without a known peer name, a fixed label is shown instead.
                    peerName = "Входящий звонок";
                }
                this.peer.setValue(peerName);
                // The call screen reads this flag as incoming.
                this.incoming.setValue(Boolean.TRUE);
                this.screen.setValue(Screen.CALL);
            }
        }
        return Unit.INSTANCE;
    }
}
