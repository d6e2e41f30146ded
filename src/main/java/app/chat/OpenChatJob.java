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
 * Opens a pending chat request, but only from the chat list.
 */
public final class OpenChatJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState chatId;
    public final MutableState enabled;
    public final MutableState screen;
    public final MutableState title;

    public OpenChatJob(MutableState screen, MutableState chatId, MutableState title, MutableState enabled, Continuation continuation) {
        super(2, continuation);
        this.screen = screen;
        this.chatId = chatId;
        this.title = title;
        this.enabled = enabled;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new OpenChatJob(this.screen, this.chatId, this.title, this.enabled, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((OpenChatJob) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String str = (String) MainActivity.openChatId.getValue();
        if (str != null) {
            String token = SessionStore.getToken();
            // On any other screen, or without a token, the pending id is kept and can be handled
            // on a later run.
            if (token != null && !StringsKt.isBlank(token) && this.screen.getValue() == Screen.CHATS) {
                // Cleared first, so one request opens the chat only once.
                MainActivity.openChatId.setValue(null);
                this.chatId.setValue(str);
                String peerName = (String) MainActivity.openChatPeer.getValue();
                if (peerName == null) {
                    // An unknown peer gives an empty title, not null.
                    peerName = "";
                }
                this.title.setValue(peerName);
                // Copied from openChatSecret as is, so enabled may become null.
                this.enabled.setValue((Boolean) MainActivity.openChatSecret.getValue());
                this.screen.setValue(Screen.CHAT);
            }
        }
        return Unit.INSTANCE;
    }
}
