/*
 * Coroutine body that encrypts and sends a recorded video note to a chat. It calls
 * ChatMediaScreens.encryptAndSendFile with the captured context, server URL, chat id and file,
 * plus a fixed type, MIME type, file name and three further fixed arguments. It returns that
 * call's result, and nothing here catches a throw from it.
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

public final class VideoNoteUploader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String chatId;
    public final File file;
    public final Context context;
    public final String serverUrl;

    public VideoNoteUploader(Context context, String serverUrl, String chatId, File file, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.serverUrl = serverUrl;
        this.chatId = chatId;
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The server URL is captured at construction, so a later change of active server does not
        // affect an upload that has already been created.
        return new VideoNoteUploader(context, serverUrl, chatId, file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((VideoNoteUploader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return ChatMediaScreens.encryptAndSendFile(context, serverUrl, chatId, file, "video", "video/mp4", "videonote.mp4", true, 0, 256);
    }
}
