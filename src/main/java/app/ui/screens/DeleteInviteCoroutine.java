/*
 * Coroutine body that sends one DELETE request for an invite to the active server and hands back
 * the outcome as a Kotlin Result. create copies the token and invite into a fresh instance bound
 * to the launching scope, and invoke runs it at once. invokeSuspend finishes in one step with no
 * suspension point.
 */
package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

public final class DeleteInviteCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String token;
    public final AdminInviteUi invite;

    public DeleteInviteCoroutine(String token, AdminInviteUi invite, Continuation completion) {
        super(2, completion);
        this.token = token;
        this.invite = invite;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        DeleteInviteCoroutine coroutine = new DeleteInviteCoroutine(this.token, this.invite, completion);
        coroutine.scope = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DeleteInviteCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // Rethrows if the incoming value is a failed Result; invoke passes Unit.
        ResultKt.throwOnFailure(value);
        Object result;
        try {
            // For invite id 42 the URL ends in /api/owner/invites/42. The body is null and the
            // token is the last argument.
            result = OnyxApiClient.sendRequest("DELETE", SessionStore.getActiveServer() + "/api/owner/invites/" + this.invite.id, null, this.token);
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        return JavaInterop.boxResult(result);
    }
}
