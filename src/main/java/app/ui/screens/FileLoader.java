package app.ui.screens;

import android.content.Context;

/**
 * Loads decrypted media for one owner message. This is the same call that ContextPrefetchCoroutine
 * makes.
 */
public final class FileLoader extends J4.i_2 implements Q4.c_2 {
    public final Context $context;
    public final OwnerMsgUi $m;

    public FileLoader(final Context $context, final OwnerMsgUi $m, final H4.d_2 continuation) {
        super(2, continuation);
        this.$context = $context;
        this.$m = $m;
    }

    @Override
    public final H4.d_2 create(final Object o, final H4.d_2 continuation) {
        return new FileLoader(this.$context, this.$m, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((FileLoader) this.create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final I4.a_2 suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(o);
        return OwnerReadScreenKt.cacheDecryptedMedia(this.$context, this.$m);
    }
}
