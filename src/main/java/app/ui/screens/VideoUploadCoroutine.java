package app.ui.screens;

import android.content.Context;

import java.io.File;

/**
 * Uploads a recorded video note. The file is sent as type video with MIME video/mp4 under the name
 * videonote.mp4.
 */
public final class VideoUploadCoroutine extends J4.i_2 implements Q4.c_2 {
    public final Context $context;
    public final String $path;
    public final String $caption;
    public final File $file;

    public VideoUploadCoroutine(final Context $context, final String $path, final String $caption, final File $file, final H4.d_2 continuation) {
        super(2, continuation);
        this.$context = $context;
        this.$path = $path;
        this.$caption = $caption;
        this.$file = $file;
    }

    @Override
    public final H4.d_2 create(final Object o, final H4.d_2 continuation) {
        return new VideoUploadCoroutine(this.$context, this.$path, this.$caption, this.$file, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((VideoUploadCoroutine) this.create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final I4.a_2 suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(o);
        // The trailing arguments are fixed for every video note upload.
        return ChatMediaScreens.uploadFile(this.$context, this.$path, this.$caption, this.$file, "video", "video/mp4", "videonote.mp4", true, 0, 256);
    }
}
