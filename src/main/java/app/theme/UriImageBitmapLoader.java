/*
 * Decodes an image from a content URI string into a Compose ImageBitmap whose sides are reduced to
 * about 1600 pixels or less. The URI is opened twice: a first pass reads only the bounds to choose
 * a power-of-two sample size, and a second decodes with it. Any throwable, such as a malformed URI
 * or an unreadable stream, is caught and yields null, as does a stream that cannot be opened.
 */
package app.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.compose.ui.graphics.AndroidImageBitmap_androidKt;
import androidx.compose.ui.graphics.ImageBitmap;

import java.io.InputStream;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class UriImageBitmapLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String uriString;

    public UriImageBitmapLoader(Context context, String uriString, Continuation completion) {
        super(2, completion);
        this.context = context;
        this.uriString = uriString;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> completion) {
        // Each run gets a new instance holding the same context and URI; the scope argument is not
        // kept.
        return new UriImageBitmapLoader(this.context, this.uriString, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((UriImageBitmapLoader) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object image;
        ResultKt.throwOnFailure(obj);
        try {
            Uri uri = Uri.parse(uriString);
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sampleSize = 1;
            // With this set, decodeStream returns no bitmap and only fills outWidth and outHeight.
            options.inJustDecodeBounds = true;
            // First pass only reads the image bounds
            try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
                // A null stream skips the bounds pass, so the loop below sees no positive size and
                // keeps a sample size of 1.
                if (stream != null) {
                    BitmapFactory.decodeStream(stream, null, options);
                }
            }
            // Double the sample size until both sides fit within 1600 px
            while (true) {
                int width = options.outWidth;
                // A non-positive width or height means the bounds were not read; decoding then
                // proceeds at full size.
                if (width <= 0) {
                    break;
                } else if (options.outHeight <= 0) {
                    break;
                } else if (!(width / sampleSize > 1600 || options.outHeight / sampleSize > 1600)) {
                    break;
                } else {
                    sampleSize *= 2;
                }
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            Bitmap bitmap = null;
            // A fresh stream is needed because the bounds pass has already consumed the first one.
            try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
                if (stream != null) {
                    bitmap = BitmapFactory.decodeStream(stream, null, decodeOptions);
                }
            }
            if (bitmap != null) {
                image = AndroidImageBitmap_androidKt.asImageBitmap(bitmap);
            } else {
                image = null;
            }
        } catch (Throwable e) {
            image = ResultKt.createFailure(e);
        }
        // Returns the image, or null when decoding failed or produced no bitmap.
        return (ImageBitmap) (image instanceof Result.Failure ? null : image);
    }
}
