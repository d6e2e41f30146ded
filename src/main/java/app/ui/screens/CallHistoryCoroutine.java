package app.ui.screens;

import app.chat2.ChatApiClient;
import app.chat2.SessionStore;

/**
 * Fetches call history from the active server. `create` always uses arity 2.
 */
public final class CallHistoryCoroutine extends J4.i_2 implements Q4.c_2 {
    public Object scope;

    public CallHistoryCoroutine(int arity, H4.d_2 completion) {
        super(arity, completion);
    }

    @Override
    public H4.d_2 create(Object value, H4.d_2 completion) {
        CallHistoryCoroutine callHistoryCoroutine = new CallHistoryCoroutine(2, completion);
        callHistoryCoroutine.scope = value;
        return callHistoryCoroutine;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((CallHistoryCoroutine) create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public Object invokeSuspend(Object value) {
        I4.a_2 $COROUTINE_SUSPENDED = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(value);
        a5.z_2 scope = (a5.z_2) this.scope;
        Object result;
        try {
            String server = SessionStore.getActiveServer();
            String storedToken = SessionStore.getToken();
            // A null token becomes "", so getJson never receives a null token from here.
            String token = storedToken == null ? "" : storedToken;
            // Example: server "srv" gives "srv/api/calls/history". A null server makes concat
            // throw, and the catch below handles it.
            result = ChatApiClient.getJson(server.concat("/api/calls/history"), token);
        } catch (Throwable e) {
            result = c3.b_2.g(e);
        }
        return new D4.n_2(result);
    }
}
