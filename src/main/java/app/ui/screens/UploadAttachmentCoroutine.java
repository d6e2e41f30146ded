package app.ui.screens;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import java.io.InputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Reads the picked file and hands its bytes to compressAndSendMedia, returning whether sending
 * succeeded.
 */
public final class UploadAttachmentCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String conversationId;
    public final String messageText;
    public final Uri fileUri;
    public final MutableState selectedFileState;

    public UploadAttachmentCoroutine(Context context, String conversationId, String messageText,
                                     Uri fileUri, MutableState selectedFileState, Continuation completion) {
        super(2, completion);
        this.context = context;
        this.conversationId = conversationId;
        this.messageText = messageText;
        this.fileUri = fileUri;
        this.selectedFileState = selectedFileState;
    }

    @Override
    public final Continuation create(Object receiver, Continuation completion) {
        return new UploadAttachmentCoroutine(this.context, this.conversationId,
                this.messageText, this.fileUri, this.selectedFileState, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        // Each invoke builds a fresh instance through create, so one instance is never resumed
        // twice.
        return ((UploadAttachmentCoroutine) create((CoroutineScope) receiver,
                (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);

            String selectedFile = (String) this.selectedFileState.getValue();
            boolean uploadSuccess = false;
            // The selected-file state only gates the upload; the bytes come from fileUri. With no
            // selection the result is false.
            if (selectedFile != null) {
                Context context = this.context;
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = this.fileUri;
                String mimeType = contentResolver.getType(uri);
                if (mimeType == null) {
                    // Content providers may not report a type, so the bytes are sent as generic
                    // binary in that case.
                    mimeType = "application/octet-stream";
                }
                InputStream inputStream = contentResolver.openInputStream(uri);
                // A null stream skips sending and yields false.
                if (inputStream != null) {
                    byte[] data;
                    Throwable firstError = null;
                    try {
                        data = ByteStreamsKt.readBytes(inputStream);
                    } catch (Throwable throwable) {
                        firstError = throwable;
                        throw firstError;
                    } finally {
                        // The stream is closed here whether or not reading failed, and the read
                        // error is passed along with it.
                        CloseableKt.closeFinally(inputStream, firstError);
                    }
                    uploadSuccess = ChatMediaScreens.compressAndSendMedia(context, this.conversationId,
                            this.messageText, data, mimeType);
                }
            }
            return Boolean.valueOf(uploadSuccess);
        } catch (Throwable uncaught) {
            throw rethrow(uncaught);
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
