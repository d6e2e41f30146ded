package app.ui.screens;

import app.chat2.ApiClient;
import app.chat2.SessionStore;
import kotlin.jvm.functions.Function1;

/**
 * A single-argument suspend block, so create takes only a continuation and no scope receiver.
 */
public final class DeleteUserCoroutine extends J4.i_2 implements Function1 {
    public final String $reason;
    public final AdminUserUi $case;

    public DeleteUserCoroutine(final String $reason, final AdminUserUi $case, final H4.d_2 continuation) {
        super(1, continuation);
        this.$reason = $reason;
        this.$case = $case;
    }

    @Override
    public final H4.d_2 create(final H4.d_2 continuation) {
        return new DeleteUserCoroutine(this.$reason, this.$case, continuation);
    }

    @Override
    public final Object invoke(final Object o) {
        return ((DeleteUserCoroutine) this.create((H4.d_2) o)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final I4.a_2 suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(o);
        final String activeServer = SessionStore.getActiveServer();
        final String userId = this.$case.userId;
        final String reason = this.$reason;
        return ApiClient.sendRequest("DELETE", E.q_2.g(activeServer, "/api/owner/users/", userId), null, reason);
    }
}
