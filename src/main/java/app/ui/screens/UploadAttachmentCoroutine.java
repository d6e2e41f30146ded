package app.ui.screens;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import java.io.InputStream;
import java.util.List;

/**
 * Reads the picked file and hands its bytes to compressAndSendMedia, returning whether sending
 * succeeded.
 */
public final class UploadAttachmentCoroutine extends J4.i_2 implements Q4.c_2 {
    public final Context context;
    public final String conversationId;
    public final String messageText;
    public final Uri fileUri;
    public final MutableState selectedFileState;

    public UploadAttachmentCoroutine(Context context, String conversationId, String messageText,
                                     Uri fileUri, MutableState selectedFileState, H4.d_2 completion) {
        super(2, completion);
        this.context = context;
        this.conversationId = conversationId;
        this.messageText = messageText;
        this.fileUri = fileUri;
        this.selectedFileState = selectedFileState;
    }

    @Override
    public final H4.d_2 create(Object receiver, H4.d_2 completion) {
        return new UploadAttachmentCoroutine(this.context, this.conversationId,
                this.messageText, this.fileUri, this.selectedFileState, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        // Each invoke builds a fresh instance through create, so one instance is never resumed
        // twice.
        return ((UploadAttachmentCoroutine) create((a5.z_2) receiver,
                (H4.d_2) continuation)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
            c3.b_2.C(result);

            List entry = ChatMediaScreens.emojis;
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
                        data = S4.a_2.r(inputStream);
                    } catch (Throwable throwable) {
                        firstError = throwable;
                        throw firstError;
                    } finally {
                        // The stream is closed here whether or not reading failed, and the read
                        // error is passed along with it.
                        a.a_2.b(inputStream, firstError);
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
