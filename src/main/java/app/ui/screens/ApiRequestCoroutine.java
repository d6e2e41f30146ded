package app.ui.screens;

import app.chat2.ChatApiClient;
import app.chat2.SessionStore;

/**
 * Sends addReaction for `item` and returns the outcome as a D4.n_2.
 */
public final class ApiRequestCoroutine extends J4.i_2 implements Q4.c_2 {
    public Object scope;
    public final String path;
    public final MessageUi item;
    public final String body;

    /**
     * `safeName` is stored as `path` and `key` as `body`.
     */
    public ApiRequestCoroutine(String safeName, MessageUi item, String key, H4.d_2 completion) {
        super(2, completion);
        this.path = safeName;
        this.item = item;
        this.body = key;
    }

    @Override
    public H4.d_2 create(Object value, H4.d_2 completion) {
        ApiRequestCoroutine apiRequestCoroutine = new ApiRequestCoroutine(path, item, body, completion);
        apiRequestCoroutine.scope = value;
        return apiRequestCoroutine;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((ApiRequestCoroutine) create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public Object invokeSuspend(Object value) {
        I4.a_2 $coroutine_suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(value);
        a5.z_2 scope = (a5.z_2) this.scope;
        Object result;
        try {
            // The active server is read when the coroutine runs, not when it is created. A null
            // `item` fails inside the try and is caught.
            result = ChatApiClient.addReaction(SessionStore.getActiveServer(), path, item.id, body);
        } catch (Throwable e) {
            result = c3.b_2.g(e);
        }
        return new D4.n_2(result);
    }
}
