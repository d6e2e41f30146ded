/*
 * Coroutine body that decodes an image file into a reduced bitmap. It calls
 * ChatMediaScreens.decodeSampledBitmap with the captured file and returns whatever that call
 * returns.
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
 * Same decode as FullPictureDecoder, but with a limit of 320 instead of 2048.
 */
public final class ThumbnailGenerator extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File file;

    public ThumbnailGenerator(File file, Continuation continuation) {
        super(2, continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ThumbnailGenerator(file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ThumbnailGenerator) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Nothing catches errors here, so a failed decode propagates to whoever launched this
        // coroutine.
        return ChatMediaScreens.decodeSampledBitmap(file, 320);
    }
}
