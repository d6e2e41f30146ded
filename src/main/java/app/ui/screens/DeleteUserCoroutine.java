package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;
import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * A single-argument suspend block, so create takes only a continuation and no scope receiver.
 */
public final class DeleteUserCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final String token;
    public final AdminUserUi user;

    public DeleteUserCoroutine(final String token, final AdminUserUi user, final Continuation completion) {
        super(1, completion);
        this.token = token;
        this.user = user;
    }

    @Override
    public final Continuation create(final Continuation completion) {
        return new DeleteUserCoroutine(this.token, this.user, completion);
    }

    @Override
    public final Object invoke(final Object completion) {
        return ((DeleteUserCoroutine) this.create((Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object value) {
        ResultKt.throwOnFailure(value);
        final String activeServer = SessionStore.getActiveServer();
        final String userId = this.user.userId;
        final String token = this.token;
        return OnyxApiClient.sendRequest("DELETE", activeServer + "/api/owner/users/" + userId, null, token);
    }
}
