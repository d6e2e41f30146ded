package app.ui.screens;

import androidx.compose.runtime.MutableState;

/**
 * Applies a change on demand. When apply is false the coroutine finishes without touching any
 * state.
 */
public final class ChangeApplyCoroutine extends J4.i_2 implements Q4.c_2 {
    public final boolean $apply;
    public final MutableState $busy;
    public final MutableState $status;
    public final a5.z_2 $scope;
    public final String $chatId;
    public final String $token;
    public final MutableState $flash;

    public ChangeApplyCoroutine(final boolean $apply, final MutableState $busy, final MutableState $status, final a5.z_2 $scope, final String $chatId, final String $token, final MutableState $flash, final H4.d_2 continuation) {
        super(2, continuation);
        this.$apply = $apply;
        this.$busy = $busy;
        this.$status = $status;
        this.$scope = $scope;
        this.$chatId = $chatId;
        this.$token = $token;
        this.$flash = $flash;
    }

    @Override
    public final H4.d_2 create(final Object o, final H4.d_2 continuation) {
        return new ChangeApplyCoroutine(this.$apply, this.$busy, this.$status, this.$scope, this.$chatId, this.$token, this.$flash, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((ChangeApplyCoroutine) this.create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final I4.a_2 suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(o);
        final boolean apply = this.$apply;
        if (apply) {
            // Handler mode 1 is used here, whereas ConnectClickAction uses mode 0. Both feed the
            // busy and status states.
            final AdminStateHandler adminStateHandler = new AdminStateHandler(this.$busy, this.$status, 1);
            final CallConnectTask task = new CallConnectTask(adminStateHandler, apply, this.$chatId, this.$token, this.$flash, null);
            a5.B_2.v(this.$scope, null, null, task, 3);
        }
        return D4.C_2.a;
    }
}
