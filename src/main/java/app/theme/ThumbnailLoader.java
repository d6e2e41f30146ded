/*
 * A coroutine body that reads one frame from a video file and returns it as a Bitmap, or null on
 * any failure. invoke builds a fresh instance through create and runs invokeSuspend at once. The
 * body never suspends, so the result comes straight back.
 */
package app.theme;

import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.io.File;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ThumbnailLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final File file;

    /**
     * Arity 2 matches the scope-plus-continuation shape of invoke.
     */
    public ThumbnailLoader(File file, Continuation completion) {
        super(2, completion);
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> completion) {
        ThumbnailLoader thumbnailLoader = new ThumbnailLoader(this.file, completion);
        thumbnailLoader.scope = obj;
        return thumbnailLoader;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke works on a new copy from create, never on this instance, so one
        // ThumbnailLoader can be started more than once.
        return ((ThumbnailLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object frame;
        // Rethrows if the coroutine was resumed with a failure instead of Unit.
        ResultKt.throwOnFailure(obj);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // API 27 and above take the scaled path, which bounds the frame to 360 by 360; older
            // versions get a full-size frame at time 0.
            if (Build.VERSION.SDK_INT >= 27) {
                frame = VideoFrameExtractor.getScaledFrame(retriever);
            } else {
                frame = retriever.getFrameAtTime(0L);
            }
        } catch (Throwable e) {
            // Any throwable, an unreadable path included, becomes a Failure marker that is turned
            // into null below.
            frame = ResultKt.createFailure(e);
        } finally {
            // Released on both paths, a failed file included.
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
        if (frame instanceof Result.Failure) {
            frame = null;
        }
        return frame;
    }
}
