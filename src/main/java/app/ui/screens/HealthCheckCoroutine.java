package app.ui.screens;

import app.chat2.ChatApiClient;

/**
 * Requests baseUrl + "/api/health" without a token.
 */
public final class HealthCheckCoroutine extends J4.i_2 implements Q4.c_2 {
    public Object scope;
    public final String baseUrl;

    public HealthCheckCoroutine(String baseUrl, H4.d_2 completion) {
        super(2, completion);
        this.baseUrl = baseUrl;
    }

    @Override
    public H4.d_2 create(Object value, H4.d_2 completion) {
        HealthCheckCoroutine healthCheckCoroutine = new HealthCheckCoroutine(baseUrl, completion);
        healthCheckCoroutine.scope = value;
        return healthCheckCoroutine;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((HealthCheckCoroutine) create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public Object invokeSuspend(Object value) {
        I4.a_2 $coroutine_suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(value);
        a5.z_2 scope = (a5.z_2) this.scope;
        Object result;
        try {
            // Because the concat is inside the try, a null `baseUrl` throws NullPointerException
            // here and is caught.
            result = ChatApiClient.getJson(baseUrl.concat("/api/health"), null);
        } catch (Throwable e) {
            result = c3.b_2.g(e);
        }
        return new D4.n_2(result);
    }
}
