/*
 * Suspend block that uploads an in-memory image for a chat. It passes the context, chat id,
 * caption and byte array to ChatMediaScreens.uploadBytes with the MIME type fixed to image/jpeg,
 * whatever the bytes hold, and returns the upload's result. create passes the same values on to a
 * new instance for each new continuation.
 */
package app.ui.screens;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ImageUploadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final String $chatId;
    public final String $caption;
    /**
     * The array is kept by reference from construction to upload, and create passes the same array
     * on, so changes made to it before the block runs reach the upload.
     */
    public final byte[] $data;

    public ImageUploadCoroutine(final Context $context, final String $chatId, final String $caption, final byte[] $data, final Continuation continuation) {
        super(2, continuation);
        this.$context = $context;
        this.$chatId = $chatId;
        this.$caption = $caption;
        this.$data = $data;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new ImageUploadCoroutine(this.$context, this.$chatId, this.$caption, this.$data, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((ImageUploadCoroutine) this.create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);
        // The MIME type is a fixed literal here, so callers cannot choose another type through
        // this class.
        return ChatMediaScreens.uploadBytes(this.$context, this.$chatId, this.$caption, this.$data, "image/jpeg");
    }
}
