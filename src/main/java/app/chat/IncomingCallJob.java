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
 * Opens the call screen for a pending incoming call once a session token exists.
 */
public final class IncomingCallJob extends i_2 implements c_2 {
    public final MutableState caller;
    public final MutableState muted;
    public final MutableState screen;
    public final MutableState text;

    public IncomingCallJob(MutableState screen, MutableState caller, MutableState text, MutableState muted, d_2 continuation) {
        super(2, continuation);
        this.screen = screen;
        this.caller = caller;
        this.text = text;
        this.muted = muted;
    }

    @Override
    public final d_2 create(Object obj, d_2 continuation) {
        return new IncomingCallJob(this.screen, this.caller, this.text, this.muted, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((IncomingCallJob) create((z_2) obj, (d_2) continuation)).invokeSuspend(C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        b_2.C(obj);
        String str = (String) MainActivity.incomingCallChat.getValue();
        if (str != null) {
            String token = SessionStore.getToken();
            // Requires a token that passes the k.a0 check, and skips if a call screen is already
            // shown, so a pending call is not lost.
            if (token != null && !k.a0(token) && this.screen.getValue() != Screen.CALL) {
                // The pending chat is cleared before the screen switches, so one request opens the
                // call only once.
                MainActivity.incomingCallChat.setValue(null);
                this.caller.setValue(str);
                String peerName = (String) MainActivity.incomingCallPeer.getValue();
                if (peerName == null) {
                    // Without a known peer name, a fixed label is shown instead.
                    peerName = "Входящий звонок";
                }
                this.text.setValue(peerName);
                // Each new call starts unmuted.
                this.muted.setValue(Boolean.FALSE);
                this.screen.setValue(Screen.CALL);
            }
        }
        return C_2.a;
    }
}
