package app.ui.screens;

import android.content.Context;

/**
 * Uploads raw image bytes to a chat with an optional caption.
 */
public final class ImageUploadCoroutine extends J4.i_2 implements Q4.c_2 {
    public final Context $context;
    public final String $chatId;
    public final String $caption;
    public final byte[] $data;

    public ImageUploadCoroutine(final Context $context, final String $chatId, final String $caption, final byte[] $data, final H4.d_2 continuation) {
        super(2, continuation);
        this.$context = $context;
        this.$chatId = $chatId;
        this.$caption = $caption;
        this.$data = $data;
    }

    @Override
    public final H4.d_2 create(final Object o, final H4.d_2 continuation) {
        return new ImageUploadCoroutine(this.$context, this.$chatId, this.$caption, this.$data, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((ImageUploadCoroutine) this.create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final I4.a_2 suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(o);
        return ChatMediaScreens.uploadBytes(this.$context, this.$chatId, this.$caption, this.$data, "image/jpeg");
    }
}
