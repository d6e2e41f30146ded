package app.ui.screens;

import android.content.Context;

public final class ContextLoadCoroutine extends J4.i_2 implements Q4.c_2 {
    public final Context $context;
    public final MediaInfo $info;

    /**
     * Captures the context and media info for one load.
     */
    public ContextLoadCoroutine(final Context context, final MediaInfo info, final H4.d_2 continuation) {
        super(2, continuation);
        this.$context = context;
        this.$info = info;
    }

    @Override
    public final H4.d_2 create(final Object o, final H4.d_2 continuation) {
        return new ContextLoadCoroutine(this.$context, this.$info, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((ContextLoadCoroutine) this.create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final I4.a_2 suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(o);
        return ChatMediaScreens.loadMedia(this.$context, this.$info);
    }
}
