package app.ui.screens;

import java.io.File;

/**
 * Same decode as ImageCompressor, but with a limit of 320 instead of 2048.
 */
public final class ThumbnailGenerator extends J4.i_2 implements Q4.c_2 {
    public final File file;

    public ThumbnailGenerator(File file, H4.d_2 continuation) {
        super(2, continuation);
        this.file = file;
    }

    @Override
    public final H4.d_2 create(Object obj, H4.d_2 continuation) {
        return new ThumbnailGenerator(file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ThumbnailGenerator) create((a5.z_2) obj, (H4.d_2) obj2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(obj);
        // Returned as is; callers handle whatever decodeSampledBitmap yields for an unreadable
        // file.
        return ChatMediaScreens.decodeSampledBitmap(file, 320);
    }
}
