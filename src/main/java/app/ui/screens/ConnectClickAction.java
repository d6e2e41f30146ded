package app.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

/**
 * The click handler that starts a call connection.
 */
public final class ConnectClickAction implements Function0 {
    public final a5.z_2 scope;
    public final MutableState connecting;
    public final MutableState statusText;
    public final MutableState callIdState;
    public final String token;
    public final MutableState errorState;
    public final boolean useSavedCopy;
    public final String chatId;

    public ConnectClickAction(final a5.z_2 scope, final MutableState connecting, final MutableState statusText, final MutableState callIdState, final String token, final MutableState errorState, final boolean useSavedCopy, final String chatId) {
        this.scope = scope;
        this.connecting = connecting;
        this.statusText = statusText;
        this.callIdState = callIdState;
        this.token = token;
        this.errorState = errorState;
        this.useSavedCopy = useSavedCopy;
        this.chatId = chatId;
    }

    @Override
    public final Object invoke() {
        // Busy state and status text are set before any task is launched, so the UI shows progress
        // at once.
        this.connecting.setValue(true);
        final MutableState statusText = this.statusText;
        statusText.setValue("\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435\u2026");
        final a5.z_2 scope = this.scope;
        // Both tasks launch on the same scope with no ordering between them. They share
        // callIdState and the token.
        a5.B_2.v(scope, null, null, new ChatLoadTask(null, this.callIdState, this.token), 3);
        a5.B_2.v(scope, null, null, new CallConnectTask(new AdminStateHandler(this.errorState, statusText, 0), this.useSavedCopy, this.token, this.chatId, this.callIdState, null), 3);
        return D4.C_2.a;
    }
}
