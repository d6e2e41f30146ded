package app.ui.screens;

import app.chat2.ApiClient;
import app.chat2.SessionStore;

public final class FetchUsersJob extends J4.i_2 implements Q4.c_2 {
    public Object value;
    public final String input;

    public FetchUsersJob(String rawQuery, H4.d_2 continuation) {
        super(2, continuation);
        this.input = rawQuery;
    }

    @Override
    public H4.d_2 create(Object v, H4.d_2 continuation) {
        FetchUsersJob job = new FetchUsersJob(input, continuation);
        job.value = v;
        return job;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchUsersJob) create((a5.z_2) scope, (H4.d_2) completion)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(result);
        a5.z_2 scope = (a5.z_2) value;
        String rawQuery = input;
        Object failure;
        try {
            // Requests the active server URL plus "/api/owner/users", passing rawQuery unchanged
            // as the second argument.
            failure = ApiClient.getJson(SessionStore.getActiveServer().concat("/api/owner/users"), rawQuery);
        } catch (Throwable e) {
            failure = c3.b_2.g(e);
        }
        // Failures do not throw. A caught Throwable goes through c3.b_2.g and is wrapped the same
        // way as a success.
        return new D4.n_2(failure);
    }
}
