package app.ui.screens;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.chat2.ApiClient;
import app.chat2.SessionStore;

/**
 * Posts a password reset for one user to the active server and returns the raw response.
 */
public final class ResetPasswordCoroutine extends J4.i_2 implements Function1 {
    public final String newPassword;
    public final AdminUserUi user;

    public ResetPasswordCoroutine(String newPassword, AdminUserUi user, H4.d_2 completion) {
        super(1, completion);
        this.newPassword = newPassword;
        this.user = user;
    }

    @Override
    public final H4.d_2 create(H4.d_2 completion) {
        return new ResetPasswordCoroutine(this.newPassword, this.user, completion);
    }

    @Override
    public final Object invoke(Object continuation) {
        // Each invoke builds a fresh instance through create, so one instance is never resumed
        // twice.
        return ((ResetPasswordCoroutine) create((H4.d_2) continuation))
                .invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(result);

        String url = SessionStore.getActiveServer();
        String userId = this.user.userId;
        String token = this.newPassword;
        JSONObject payload = new JSONObject();
        // The body is the empty object "{}"; the user id is placed directly into the path.
        return ApiClient.sendRequest("POST",
                url + "/api/owner/users/" + userId + "/reset_password", payload.toString(), token);
    }
}
