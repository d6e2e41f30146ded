/*
 * Suspend block that loads media for a MediaInfo by calling ChatMediaScreens.loadMedia with the
 * captured context, and returns that call's result as its own. It sets no dispatcher, so it runs
 * in whatever context the caller starts it in. create rebinds the same context and info to a new
 * continuation.
 */
package app.ui.screens;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ContextLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final MediaInfo $info;

    public ContextLoadCoroutine(final Context context, final MediaInfo info, final Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$info = info;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new ContextLoadCoroutine(this.$context, this.$info, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((ContextLoadCoroutine) this.create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // A failed resume value is rethrown here, so loadMedia is not reached in that case.
        ResultKt.throwOnFailure(o);
        return ChatMediaScreens.loadMedia(this.$context, this.$info);
    }
}
