/*
 * Wraps a bitmap decode as a coroutine body. invoke makes a new instance for the same file through
 * create and runs invokeSuspend. invokeSuspend rethrows a failed resume value, then decodes in a
 * single call that has no suspension point.
 */
package app.ui.screens;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Decodes the file through decodeSampledBitmap with a limit of 2048; ThumbnailGenerator uses the
 * same call with 320.
 */
public final class FullPictureDecoder extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File file;

    public FullPictureDecoder(File file, Continuation continuation) {
        super(2, continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is dropped; only the file is carried into the new instance.
        return new FullPictureDecoder(file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FullPictureDecoder) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The decoded result is returned unchanged.
        return ChatMediaScreens.decodeSampledBitmap(file, 2048);
    }
}
