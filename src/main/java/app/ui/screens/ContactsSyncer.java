/*
 * Coroutine body that does the same work as CallsSyncer and MessagesSyncer. It caches the captured
 * MediaInfo with ChatMediaScreens.cacheMediaFile, using the captured Context, and returns that
 * call's result.
 */
package app.ui.screens;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ContactsSyncer extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaInfo mediaInfo;
    public final Context context;

    public ContactsSyncer(Context context, MediaInfo mediaInfo, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ContactsSyncer(context, mediaInfo, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ContactsSyncer) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The call is not wrapped in try, so a throw from cacheMediaFile fails the coroutine
        // instead of being returned as a value.
        return ChatMediaScreens.cacheMediaFile(context, mediaInfo);
    }
}
