/*
 * Suspend block that uploads a video file for a chat through ChatMediaScreens.uploadFile and
 * returns that call's result. The kind, MIME type and file name are fixed here to "video",
 * "video/mp4" and "videonote.mp4". The context, path, caption and file are passed through
 * unchanged, and create copies them to a new instance for each continuation.
 */
package app.ui.screens;

import android.content.Context;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class VideoUploadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final String $path;
    public final String $caption;
    public final File $file;

    public VideoUploadCoroutine(final Context $context, final String $path, final String $caption, final File $file, final Continuation continuation) {
        super(2, continuation);
        this.$context = $context;
        this.$path = $path;
        this.$caption = $caption;
        this.$file = $file;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new VideoUploadCoroutine(this.$context, this.$path, this.$caption, this.$file, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((VideoUploadCoroutine) this.create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // A failed resume value is rethrown here, so uploadFile starts only on a normal resume.
        ResultKt.throwOnFailure(o);
        return ChatMediaScreens.uploadFile(this.$context, this.$path, this.$caption, this.$file, "video", "video/mp4", "videonote.mp4", true, 0, 256);
    }
}
