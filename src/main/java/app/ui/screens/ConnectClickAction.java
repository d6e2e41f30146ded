/*
 * Click handler that marks a connection as in progress, shows a fixed status text and then starts
 * two coroutines in the given scope. CallAcceptor gets the call-id state and the token.
 * CallConnectTask gets an AdminStateHandler (mode 0) over the error and status states, plus the
 * saved-copy flag, token, chat id and call-id state. Both are launched side by side and neither is
 * awaited, so this code does not fix which one progresses first.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ConnectClickAction implements Function0 {
    public final CoroutineScope scope;
    public final MutableState connecting;
    public final MutableState statusText;
    public final MutableState callIdState;
    public final String token;
    public final MutableState errorState;
    public final boolean useSavedCopy;
    public final String chatId;

    public ConnectClickAction(final CoroutineScope scope, final MutableState connecting, final MutableState statusText, final MutableState callIdState, final String token, final MutableState errorState, final boolean useSavedCopy, final String chatId) {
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
        // Both states are written before anything is launched; the launched tasks may overwrite
        // them later.
        this.connecting.setValue(true);
        final MutableState statusText = this.statusText;
        statusText.setValue("\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435\u2026");
        final CoroutineScope scope = this.scope;
        // The call-id state goes to both coroutines, so it is the one value the two launched tasks
        // share.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CallAcceptor(null, this.callIdState, this.token));
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CallConnectTask(new AdminStateHandler(this.errorState, statusText, 0), this.useSavedCopy, this.token, this.chatId, this.callIdState, null));
        return Unit.INSTANCE;
    }
}
