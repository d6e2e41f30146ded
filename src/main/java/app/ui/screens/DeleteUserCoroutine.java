package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;
import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * A single-argument suspend block, so create takes only a continuation and no scope receiver.
 */
public final class DeleteUserCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final String $reason;
    public final AdminUserUi $case;

    public DeleteUserCoroutine(final String $reason, final AdminUserUi $case, final Continuation continuation) {
        super(1, continuation);
        this.$reason = $reason;
        this.$case = $case;
    }

    @Override
    public final Continuation create(final Continuation continuation) {
        return new DeleteUserCoroutine(this.$reason, this.$case, continuation);
    }

    @Override
    public final Object invoke(final Object o) {
        return ((DeleteUserCoroutine) this.create((Continuation) o)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(o);
        final String activeServer = SessionStore.getActiveServer();
        final String userId = this.$case.userId;
        final String reason = this.$reason;
        return OnyxApiClient.sendRequest("DELETE", activeServer + "/api/owner/users/" + userId, null, reason);
    }
}
