package app.chat;

import androidx.compose.runtime.MutableState;

import chat.onyx.app.MainActivity;

import app.chat2.SessionStore;

import Y4.k;

import a5.z_2;

import c3.b_2;

import D4.C_2;

import H4.d_2;

import I4.a_2;

import J4.i_2;

import Q4.c_2;

/**
 * Opens a pending chat request, but only from the chat list.
 */
public final class OpenChatJob extends i_2 implements c_2 {
    public final MutableState chatId;
    public final MutableState enabled;
    public final MutableState screen;
    public final MutableState title;

    public OpenChatJob(MutableState screen, MutableState chatId, MutableState title, MutableState enabled, d_2 continuation) {
        super(2, continuation);
        this.screen = screen;
        this.chatId = chatId;
        this.title = title;
        this.enabled = enabled;
    }

    @Override
    public final d_2 create(Object obj, d_2 continuation) {
        return new OpenChatJob(this.screen, this.chatId, this.title, this.enabled, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((OpenChatJob) create((z_2) obj, (d_2) continuation)).invokeSuspend(C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        b_2.C(obj);
        String str = (String) MainActivity.openChatId.getValue();
        if (str != null) {
            String token = SessionStore.getToken();
            // On any other screen, or without a token, the pending id is kept and can be handled
            // on a later run.
            if (token != null && !k.a0(token) && this.screen.getValue() == Screen.CHATS) {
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
        return C_2.a;
    }
}
