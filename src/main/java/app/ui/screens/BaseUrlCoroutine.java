package app.ui.screens;

import app.chat2.ChatApiClient;
import app.chat2.SessionStore;

/**
 * Fetches chats for the active server with the stored token.
 */
public final class BaseUrlCoroutine extends J4.i_2 implements Q4.c_2 {
    public Object scope;

    /**
     * `create` always passes arity 2, whatever arity this instance was built with.
     */
    public BaseUrlCoroutine(int arity, H4.d_2 completion) {
        super(arity, completion);
    }

    @Override
    public H4.d_2 create(Object value, H4.d_2 completion) {
        BaseUrlCoroutine baseUrlCoroutine = new BaseUrlCoroutine(2, completion);
        baseUrlCoroutine.scope = value;
        return baseUrlCoroutine;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((BaseUrlCoroutine) create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public Object invokeSuspend(Object value) {
        I4.a_2 $COROUTINE_SUSPENDED = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(value);
        a5.z_2 scope = (a5.z_2) this.scope;
        Object result;
        try {
            String server = SessionStore.getActiveServer();
            String token = SessionStore.getToken();
            // A null stored token is sent as "", so getChats never receives null. A null server is
            // passed through unchanged.
            result = ChatApiClient.getChats(server, token == null ? "" : token);
        } catch (Throwable e) {
            result = c3.b_2.g(e);
        }
        return new D4.n_2(result);
    }
}
