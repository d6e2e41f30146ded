package app.ui.screens;

import app.chat2.ChatApiClient;
import app.chat2.SessionStore;

/**
 * Fetches chats from the active server, using `key` as the token.
 */
public final class KeyLookupCoroutine extends J4.i_2 implements Q4.c_2 {
    public Object scope;
    public final String key;

    public KeyLookupCoroutine(String key, H4.d_2 completion) {
        super(2, completion);
        this.key = key;
    }

    @Override
    public H4.d_2 create(Object value, H4.d_2 completion) {
        KeyLookupCoroutine keyLookupCoroutine = new KeyLookupCoroutine(key, completion);
        keyLookupCoroutine.scope = value;
        return keyLookupCoroutine;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((KeyLookupCoroutine) create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public Object invokeSuspend(Object value) {
        I4.a_2 $COROUTINE_SUSPENDED = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(value);
        a5.z_2 scope = (a5.z_2) this.scope;
        Object result;
        try {
            String server = SessionStore.getActiveServer();
            // A null `key` is sent as "", so getChats never receives null here.
            result = ChatApiClient.getChats(server, key == null ? "" : key);
        } catch (Throwable e) {
            result = c3.b_2.g(e);
        }
        return new D4.n_2(result);
    }
}
