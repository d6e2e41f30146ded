/*
 * Coroutine body that caches a media file through ChatMediaScreens.cacheMediaFile with the
 * captured Context and MediaInfo and returns its result, just as CallsSyncer and ContactsSyncer
 * do.
 */
package app.ui.screens;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class MessagesSyncer extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaInfo mediaInfo;
    public final Context context;

    /**
     * The parameter named chatId is a MediaInfo, and it is stored in the mediaInfo field.
     */
    public MessagesSyncer(Context context, MediaInfo chatId, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.mediaInfo = chatId;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MessagesSyncer(context, mediaInfo, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MessagesSyncer) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Exceptions from this call are not caught and propagate out of the coroutine.
        return ChatMediaScreens.cacheMediaFile(context, mediaInfo);
    }
}
