/*
 * Suspend block that passes a message and a context to OwnerReadScreenKt.cacheDecryptedMedia and
 * returns that call's result. No dispatcher is chosen here. create carries both values to a new
 * instance bound to the given continuation, and invoke runs it straight away.
 */
package app.ui.screens;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FileLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final OwnerMsgUi $m;

    public FileLoader(final Context $context, final OwnerMsgUi $m, final Continuation continuation) {
        super(2, continuation);
        this.$context = $context;
        this.$m = $m;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new FileLoader(this.$context, this.$m, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((FileLoader) this.create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // A failed resume value is rethrown first, so the cache call runs only on a normal start.
        ResultKt.throwOnFailure(o);
        return OwnerReadScreenKt.cacheDecryptedMedia(this.$context, this.$m);
    }
}
