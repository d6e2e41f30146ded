package app.ui.screens;

import android.graphics.BitmapFactory;

import java.util.List;

public final class DecodeBitmapJob extends J4.i_2 implements Q4.c_2 {

    public final byte[] data;

    public DecodeBitmapJob(byte[] data, H4.d_2 continuation) {
        super(2, continuation);
        this.data = data;
    }

    @Override
    public final H4.d_2 create(Object value, H4.d_2 continuation) {
        return new DecodeBitmapJob(this.data, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DecodeBitmapJob) create((a5.z_2) scope, (H4.d_2) completion)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(result);
        Object decoded;
        byte[] data = this.data;
        List items = ChatMediaScreens.items;
        try {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Double the sample size until both halved dimensions fall below 2048px.
            int sampleSize = 1;
            // Example: a 5000x3000 image stops at 2 and decodes to about 2500x1500. If reading the
            // bounds fails, the dimensions are negative, so the loop never runs and the sample
            // size stays 1.
            while (options.outWidth / (sampleSize * 2) >= 2048 || options.outHeight / (sampleSize * 2) >= 2048) {
                sampleSize *= 2;
            }
            android.graphics.BitmapFactory.Options options2 = new android.graphics.BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            decoded = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, options2);
        } catch (Throwable e) {
            decoded = c3.b_2.g(e);
        }
        return (decoded instanceof D4.m_2) ? null : decoded;
    }
}
