/*
 * Caches a media file for a captured context and MediaInfo inside a coroutine and returns the
 * value of cacheMediaFile as the coroutine's result.
 */
package app.ui.screens;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final MediaInfo store;

    public LoadCoroutine(Context context, MediaInfo store, Continuation completion) {
        super(2, completion);
        this.context = context;
        this.store = store;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        // The scope value is dropped here; the body works only from context and store.
        return new LoadCoroutine(context, store, completion);
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((LoadCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object value) {
        CoroutineSingletons $coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        // There is no try/catch here: unlike the request coroutines, a throw from cacheMediaFile
        // propagates and fails the coroutine instead of becoming a Result value.
        return ChatMediaScreens.cacheMediaFile(context, store);
    }
}
