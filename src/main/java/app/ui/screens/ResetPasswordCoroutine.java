package app.ui.screens;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Posts a password reset for one user to the active server and returns the raw response.
 */
public final class ResetPasswordCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final String newPassword;
    public final AdminUserUi user;

    public ResetPasswordCoroutine(String newPassword, AdminUserUi user, Continuation completion) {
        super(1, completion);
        this.newPassword = newPassword;
        this.user = user;
    }

    @Override
    public final Continuation create(Continuation completion) {
        return new ResetPasswordCoroutine(this.newPassword, this.user, completion);
    }

    @Override
    public final Object invoke(Object continuation) {
        // Each invoke builds a fresh instance through create, so one instance is never resumed
        // twice.
        return ((ResetPasswordCoroutine) create((Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        String url = SessionStore.getActiveServer();
        String userId = this.user.userId;
        String token = this.newPassword;
        JSONObject payload = new JSONObject();
        // The body is the empty object "{}"; the user id is placed directly into the path.
        return OnyxApiClient.sendRequest("POST",
                url + "/api/owner/users/" + userId + "/reset_password", payload.toString(), token);
    }
}
