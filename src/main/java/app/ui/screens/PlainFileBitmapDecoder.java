package app.ui.screens;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PlainFileBitmapDecoder extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File $plainFile;

    /**
     * Captures the plain file to decode.
     */
    public PlainFileBitmapDecoder(final File file, final Continuation continuation) {
        super(2, continuation);
        this.$plainFile = file;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new PlainFileBitmapDecoder(this.$plainFile, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((PlainFileBitmapDecoder) this.create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);
        return OwnerReadScreenKt.decodeScaledBitmap(this.$plainFile);
    }
}
