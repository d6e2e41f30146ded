package app.ui.screens;

import app.chat2.ApiClient;
import app.chat2.SessionStore;

/**
 * Looks up the active call for one chat and yields null when there is none.
 */
public final class FetchActiveCoroutine extends J4.i_2 implements Q4.c_2 {
    public Object L$0;
    public final String $chatId;

    public FetchActiveCoroutine(final String $chatId, final H4.d_2 continuation) {
        super(2, continuation);
        this.$chatId = $chatId;
    }

    @Override
    public final H4.d_2 create(final Object l0, final H4.d_2 continuation) {
        final FetchActiveCoroutine coroutine = new FetchActiveCoroutine(this.$chatId, continuation);
        coroutine.L$0 = l0;
        return coroutine;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((FetchActiveCoroutine) this.create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final I4.a_2 suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(o);
        final a5.z_2 scope = (a5.z_2) this.L$0;
        final String chatId = this.$chatId;
        Object optJSONObject;
        // org.json's optJSONObject also returns null when "active" is missing or not an object, so
        // a successful reply can still yield null.
        try {
            optJSONObject = ApiClient.getActiveCall(SessionStore.getActiveServer(), chatId).optJSONObject("active");
        }
        catch (Throwable t) {
            optJSONObject = c3.b_2.g(t);
        }
        // A failed request yields no active call
        return optJSONObject instanceof D4.m_2 ? null : optJSONObject;
    }
}
