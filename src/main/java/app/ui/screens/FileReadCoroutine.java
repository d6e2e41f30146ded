/*
 * Suspend block that decodes the captured file into a scaled bitmap through
 * OwnerReadScreenKt.decodeScaledBitmap and returns what that call returns. It does no work of its
 * own beyond the call. The caller's context decides the thread the decode runs on.
 */
package app.ui.screens;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FileReadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File $file;

    public FileReadCoroutine(final File file, final Continuation continuation) {
        super(2, continuation);
        this.$file = file;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new FileReadCoroutine(this.$file, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((FileReadCoroutine) this.create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // A failure handed in as the resume value is rethrown before the file is touched.
        ResultKt.throwOnFailure(o);
        return OwnerReadScreenKt.decodeScaledBitmap(this.$file);
    }
}
