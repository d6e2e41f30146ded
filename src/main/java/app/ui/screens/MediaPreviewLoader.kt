/*
 * Fetches a message's media to a file on Dispatchers.IO, then publishes the file for video or a
 * decoded bitmap otherwise, setting failedState when any step yields nothing.
 */
package app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class MediaPreviewLoader(
    private val chatItem: MessageUi,
    private val failedState: MutableState<Boolean>,
    private val context: Context,
    private val fileState: MutableState<File?>,
    private val bitmapState: MutableState<Bitmap?>
) {
    suspend operator fun invoke() {
        val media = chatItem.media ?: run {
            failedState.value = true
            return
        }
        val file = withContext(Dispatchers.IO, ContactsSyncer(context, media, null) as suspend CoroutineScope.() -> File?)
        if (file == null) {
            failedState.value = true
            return
        }
        // Case-sensitive prefix test: "video/mp4" keeps the file for playback, while "Video/mp4"
        // or "image/png" goes on to bitmap decoding.
        if (media.mime.startsWith("video", ignoreCase = false)) {
            fileState.value = file
            return
        }
        bitmapState.value = withContext(Dispatchers.IO, FullPictureDecoder(file, null) as suspend CoroutineScope.() -> Bitmap?)
        // bitmapState is overwritten even with null, and that null marks the failure.
        if (bitmapState.value == null) failedState.value = true
    }
}
