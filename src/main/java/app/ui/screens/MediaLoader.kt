/*
 * Loads one decrypted media item and publishes it into just one state. Images go to fileState,
 * videos to playerState as a started MediaPlayer, and anything else to bitmapState as a scaled
 * bitmap.
 */
package app.ui.screens

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun loadMedia(
    isImage: Boolean,
    isVideo: Boolean,
    context: Context,
    item: OwnerMsgUi,
    errorState: MutableState<Boolean?>,
    fileState: MutableState<File?>,
    playerState: MutableState<MediaPlayer?>,
    bitmapState: MutableState<ImageBitmap?>
) {
    // Decrypting and caching run on the IO dispatcher. A null result means there is nothing to
    // show.
    val file = withContext(Dispatchers.IO) { cacheDecryptedMedia(context, item) }

    // A missing file sets errorState and leaves every other state untouched.
    if (file == null) {
        errorState.value = true
        return
    }

    when {
        // When both flags are true, the image branch wins.
        isImage -> fileState.value = file
        isVideo -> {
            val player = MediaPlayer()
            // Only a started player is published; a failure in setDataSource, prepare or start
            // releases it and sets errorState.
            runCatching {
                player.setDataSource(file.absolutePath)
                player.prepare()
                player.start()
            }.onSuccess { playerState.value = player }.onFailure { player.release(); errorState.value = true }
        }

        else -> bitmapState.value = withContext(Dispatchers.IO) {
            decodeScaledBitmap(file)
        }?.asImageBitmap()
    }
}
