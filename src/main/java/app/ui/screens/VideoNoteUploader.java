package app.ui.screens;

import android.content.Context;

import java.io.File;

/**
 * Coroutine body that sends one recorded video note through ChatMediaScreens.encryptAndSendFile
 * and returns that call's result as is.
 */
public final class VideoNoteUploader extends J4.i_2 implements Q4.c_2 {
    public final String chatId;
    public final File file;
    public final Context context;
    public final String serverUrl;

    /**
     * serverUrl (second) and chatId (third) are both String, so swapping them still compiles.
     */
    public VideoNoteUploader(Context context, String str, String str2, File file, H4.d_2 continuation) {
        super(2, continuation);
        this.context = context;
        this.serverUrl = str;
        this.chatId = str2;
        this.file = file;
    }

    @Override
    public final H4.d_2 create(Object obj, H4.d_2 continuation) {
        return new VideoNoteUploader(context, serverUrl, chatId, file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((VideoNoteUploader) create((a5.z_2) obj, (H4.d_2) obj2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(obj);
        // The MIME type "video/mp4" and the name "videonote.mp4" are fixed for every note,
        // whatever the file is called.
        return ChatMediaScreens.encryptAndSendFile(context, serverUrl, chatId, file, "video", "video/mp4", "videonote.mp4", true, 0, 256);
    }
}
