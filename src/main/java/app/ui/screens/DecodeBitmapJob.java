/*
 * Decodes a byte array into a downsampled Bitmap inside a coroutine body and returns null if
 * decoding throws. A bounds-only pass feeds a loop that picks a power-of-two sample size, and a
 * second pass decodes the pixels. create passes the same array reference to a new job, and invoke
 * runs that job at once.
 */
package app.ui.screens;

import android.graphics.BitmapFactory;


import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DecodeBitmapJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final byte[] data;

    public DecodeBitmapJob(byte[] data, Continuation continuation) {
        super(2, continuation);
        this.data = data;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DecodeBitmapJob(this.data, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DecodeBitmapJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Object decoded;
        byte[] data = this.data;
        try {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            // The bounds-only decode fills outWidth and outHeight without allocating pixels, so
            // the loop below can size the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Double the sample size until both halved dimensions fall below 2048px.
            int sampleSize = 1;
            // Example: for 5000x3000, 5000/2=2500 is at least 2048, so sampleSize becomes 2. Then
            // 5000/4=1250 and 3000/4=750 both fall short, and the loop stops at 2.
            while (options.outWidth / (sampleSize * 2) >= 2048 || options.outHeight / (sampleSize * 2) >= 2048) {
                sampleSize *= 2;
            }
            android.graphics.BitmapFactory.Options options2 = new android.graphics.BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            decoded = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, options2);
        } catch (Throwable e) {
            // A null array fails at data.length inside this try, so it also ends as null rather
            // than as an exception.
            decoded = ResultKt.createFailure(e);
        }
        return (decoded instanceof Result.Failure) ? null : decoded;
    }
}
