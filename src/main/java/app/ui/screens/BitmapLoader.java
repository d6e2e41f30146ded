package app.ui.screens;

import java.io.File;

public final class BitmapLoader extends J4.i_2 implements Q4.c_2 {
    public final File $plainFile;

    /**
     * Captures the plain file to decode.
     */
    public BitmapLoader(final File file, final H4.d_2 continuation) {
        super(2, continuation);
        this.$plainFile = file;
    }

    @Override
    public final H4.d_2 create(final Object o, final H4.d_2 continuation) {
        return new BitmapLoader(this.$plainFile, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((BitmapLoader) this.create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final I4.a_2 suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(o);
        return OwnerReadScreenKt.decodeScaledBitmap(this.$plainFile);
    }
}
