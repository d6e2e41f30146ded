package app.ui.screens;

import app.chat2.ChatApiClient;
import app.chat2.SessionStore;

/**
 * Sends a DELETE request for `item` to the active server.
 */
public final class DeleteMessageCoroutine extends J4.i_2 implements Q4.c_2 {
    public Object scope;
    public final String path;
    public final MessageUi item;

    public DeleteMessageCoroutine(String path, MessageUi item, H4.d_2 completion) {
        super(2, completion);
        this.path = path;
        this.item = item;
    }

    @Override
    public H4.d_2 create(Object value, H4.d_2 completion) {
        DeleteMessageCoroutine deleteMessageCoroutine = new DeleteMessageCoroutine(path, item, completion);
        deleteMessageCoroutine.scope = value;
        return deleteMessageCoroutine;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((DeleteMessageCoroutine) create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public Object invokeSuspend(Object value) {
        I4.a_2 $coroutine_suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(value);
        a5.z_2 scope = (a5.z_2) this.scope;
        Object result;
        try {
            // URL example: server "srv" and id 7 give "srv/api/messages/7". The body is null and
            // `path` is the last argument.
            result = ChatApiClient.sendRequest("DELETE", SessionStore.getActiveServer() + "/api/messages/" + item.id, null, path);
        } catch (Throwable e) {
            result = c3.b_2.g(e);
        }
        return new D4.n_2(result);
    }
}
