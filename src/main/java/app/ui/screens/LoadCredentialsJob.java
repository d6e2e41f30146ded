package app.ui.screens;

import androidx.compose.runtime.MutableState;

import app.chat2.ApiClient;
import app.chat2.SessionStore;

public final class LoadCredentialsJob extends J4.i_2 implements Q4.c_2 {
    public Object value;
    public final MutableState nameState;
    public final MutableState passwordState;

    public LoadCredentialsJob(MutableState nameState, MutableState passwordState, H4.d_2 completion) {
        super(2, completion);
        this.nameState = nameState;
        this.passwordState = passwordState;
    }

    @Override
    public H4.d_2 create(Object value, H4.d_2 completion) {
        LoadCredentialsJob job = new LoadCredentialsJob(nameState, passwordState, completion);
        // The scope is kept so that invokeSuspend can read it after create.
        job.value = value;
        return job;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((LoadCredentialsJob) create((a5.z_2) scope, (H4.d_2) completion)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public Object invokeSuspend(Object result) {
        I4.a_2 singletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(result);
        a5.z_2 scope = (a5.z_2) value;
        MutableState name = nameState;
        MutableState pass = passwordState;
        Object out;
        try {
            // selectServer must run before getActiveServer is read for the login call.
            SessionStore.selectServer();
            // Non-String state values fail the cast and are caught below like any login error.
            out = ApiClient.login(SessionStore.getActiveServer(), (String) name.getValue(), (String) pass.getValue());
        } catch (Throwable e) {
            out = c3.b_2.g(e);
        }
        // Always returns a new D4.n_2, wrapping either the login result or what c3.b_2.g returned.
        return new D4.n_2(out);
    }
}
