package app.ui.screens;

import app.chat2.ChatApiClient;

/**
 * Downloads an attachment for `url`, `user` and `secret`.
 */
public final class ApiTokenCoroutine extends J4.i_2 implements Q4.c_2 {
    public Object scope;
    public final String url;
    public final String user;
    public final String secret;

    public ApiTokenCoroutine(String url, String user, String secret, H4.d_2 completion) {
        super(2, completion);
        this.url = url;
        this.user = user;
        this.secret = secret;
    }

    @Override
    public H4.d_2 create(Object value, H4.d_2 completion) {
        ApiTokenCoroutine apiTokenCoroutine = new ApiTokenCoroutine(url, user, secret, completion);
        apiTokenCoroutine.scope = value;
        return apiTokenCoroutine;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((ApiTokenCoroutine) create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public Object invokeSuspend(Object value) {
        I4.a_2 $coroutine_suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(value);
        a5.z_2 scope = (a5.z_2) this.scope;
        Object result;
        try {
            // This blocks on the current thread, because no continuation is involved.
            result = ChatApiClient.downloadAttachment(url, user, secret);
        } catch (Throwable e) {
            result = c3.b_2.g(e);
        }
        // A failed download yields null.
        return result instanceof D4.m_2 ? null : result;
    }
}
