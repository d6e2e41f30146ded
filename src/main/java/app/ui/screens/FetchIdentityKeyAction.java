package app.ui.screens;

import app.chat2.ApiClient;
import app.chat2.SessionStore;

/**
 * Fetches the identity key for $username from the active server. Returns null when no usable key
 * comes back.
 */
public final class FetchIdentityKeyAction extends J4.i_2 implements Q4.c_2 {
    public Object scope;
    public final String $username;

    public FetchIdentityKeyAction(String str, H4.d_2 continuation) {
        super(2, continuation);
        this.$username = str;
    }

    @Override
    public final H4.d_2 create(Object obj, H4.d_2 continuation) {
        FetchIdentityKeyAction fetchIdentityKeyAction = new FetchIdentityKeyAction(this.$username, continuation);
        fetchIdentityKeyAction.scope = obj;
        return fetchIdentityKeyAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchIdentityKeyAction) create((a5.z_2) obj, (H4.d_2) obj2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(obj);
        a5.z_2 coroutineScope = (a5.z_2) this.scope;
        String str = this.$username;
        Object result;
        try {
            // Any exception from the request or from reading the JSON is caught here. It is never
            // thrown to the caller.
            result = ApiClient.getJson(SessionStore.getActiveServer().concat("/api/owner/public-key"), str).optString("identity_key");
        } catch (Throwable th) {
            result = c3.b_2.g(th);
        }
        // A result of type D4.m_2 is treated the same as a missing key.
        String str2 = (String) (result instanceof D4.m_2 ? null : result);
        // A blank key or "none" means no identity key is published.
        if (str2 == null || Y4.k.a0(str2) || str2.equals("none")) {
            return null;
        }
        return str2;
    }
}
