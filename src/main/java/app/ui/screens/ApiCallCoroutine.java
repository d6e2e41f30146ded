package app.ui.screens;

import app.chat2.ChatApiClient;

/**
 * Fetches the contact code for `url` and `token` and returns the outcome as a D4.n_2.
 */
public final class ApiCallCoroutine extends J4.i_2 implements Q4.c_2 {
    public Object scope;
    public final String url;
    public final String token;

    public ApiCallCoroutine(String url, String token, H4.d_2 completion) {
        super(2, completion);
        this.url = url;
        this.token = token;
    }

    @Override
    public H4.d_2 create(Object value, H4.d_2 completion) {
        ApiCallCoroutine apiCallCoroutine = new ApiCallCoroutine(url, token, completion);
        apiCallCoroutine.scope = value;
        return apiCallCoroutine;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((ApiCallCoroutine) create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public Object invokeSuspend(Object value) {
        I4.a_2 $coroutine_suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(value);
        a5.z_2 scope = (a5.z_2) this.scope;
        Object result;
        try {
            // This is a plain blocking call, because no continuation is passed.
            result = ChatApiClient.getContactCode(url, token);
        } catch (Throwable e) {
            result = c3.b_2.g(e);
        }
        return new D4.n_2(result);
    }
}
