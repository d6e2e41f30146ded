package app.ui.screens;

import android.content.Context;

/**
 * Caches decrypted media for one owner message in the background.
 */
public final class ContextPrefetchCoroutine extends J4.i_2 implements Q4.c_2 {
    public final Context $context;
    public final OwnerMsgUi $message;

    public ContextPrefetchCoroutine(final Context context, final OwnerMsgUi message, final H4.d_2 continuation) {
        super(2, continuation);
        this.$context = context;
        this.$message = message;
    }

    @Override
    public final H4.d_2 create(final Object o, final H4.d_2 continuation) {
        return new ContextPrefetchCoroutine(this.$context, this.$message, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((ContextPrefetchCoroutine) this.create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final I4.a_2 suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(o);
        return OwnerReadScreenKt.cacheDecryptedMedia(this.$context, this.$message);
    }
}
