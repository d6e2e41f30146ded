/*
 * Suspend block that hands a message and a context to OwnerReadScreenKt.cacheDecryptedMedia and
 * returns that call's result. It does the same work as FileLoader with the same two inputs. No
 * dispatcher is set here, so the caller picks it. create copies the context and message into a new
 * instance tied to the new continuation, and invoke runs that instance at once with Unit.
 */
package app.ui.screens;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ContextPrefetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final OwnerMsgUi $message;

    public ContextPrefetchCoroutine(final Context context, final OwnerMsgUi message, final Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$message = message;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new ContextPrefetchCoroutine(this.$context, this.$message, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((ContextPrefetchCoroutine) this.create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // Throws if the block was resumed with a failure, so cacheDecryptedMedia is never called
        // in that case.
        ResultKt.throwOnFailure(o);
        return OwnerReadScreenKt.cacheDecryptedMedia(this.$context, this.$message);
    }
}
