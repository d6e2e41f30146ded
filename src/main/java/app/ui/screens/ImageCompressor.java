package app.ui.screens;

import java.io.File;

/**
 * Decodes the file through decodeSampledBitmap with a limit of 2048; ThumbnailGenerator uses the
 * same call with 320.
 */
public final class ImageCompressor extends J4.i_2 implements Q4.c_2 {
    public final File file;

    public ImageCompressor(File file, H4.d_2 continuation) {
        super(2, continuation);
        this.file = file;
    }

    @Override
    public final H4.d_2 create(Object obj, H4.d_2 continuation) {
        return new ImageCompressor(file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ImageCompressor) create((a5.z_2) obj, (H4.d_2) obj2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(obj);
        // The decoded result is returned unchanged.
        return ChatMediaScreens.decodeSampledBitmap(file, 2048);
    }
}
