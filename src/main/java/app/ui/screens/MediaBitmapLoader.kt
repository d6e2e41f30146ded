/*
 * Unless either preview flag is set, obtains a file from MediaPrefetchCoroutine, reads it through
 * MediaFileReadCoroutine, and publishes the image, with both steps on the IO dispatcher.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun MediaBitmapLoader(
    previewOnly: Boolean,
    isPreview: Boolean,
    appContext: android.content.Context,
    info: MediaInfo?,
    bitmapState: MutableState<ImageBitmap?>
) {
    if (previewOnly || isPreview) return
    val file = withContext(Dispatchers.IO) {
        MediaPrefetchCoroutine(appContext, info)
    } ?: return
    val bitmap = withContext(Dispatchers.IO) {
        MediaFileReadCoroutine(file)
    }
    // A null read result clears the state, while a null file returns early and leaves the state
    // unchanged.
    bitmapState.value = bitmap?.asImageBitmap()
}
