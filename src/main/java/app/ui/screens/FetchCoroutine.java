package app.ui.screens;

import app.chat2.ChatApiClient;

/**
 * Fetches chats for the captured url and token and returns the outcome as a D4.n_2.
 */
public final class FetchCoroutine extends J4.i_2 implements Q4.c_2 {
    public Object scope;
    public final String url;
    public final String token;

    public FetchCoroutine(String url, String token, H4.d_2 completion) {
        super(2, completion);
        this.url = url;
        this.token = token;
    }

    @Override
    public H4.d_2 create(Object value, H4.d_2 completion) {
        // Each run gets a fresh instance carrying the same url and token, plus the value given as
        // its scope.
        FetchCoroutine fetchCoroutine = new FetchCoroutine(url, token, completion);
        fetchCoroutine.scope = value;
        return fetchCoroutine;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((FetchCoroutine) create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public Object invokeSuspend(Object value) {
        I4.a_2 $coroutine_suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(value);
        a5.z_2 scope = (a5.z_2) this.scope;
        Object result;
        try {
            // getChats takes no continuation, so it blocks the current thread until it returns.
            result = ChatApiClient.getChats(url, token);
        } catch (Throwable e) {
            result = c3.b_2.g(e);
        }
        return new D4.n_2(result);
    }
}
