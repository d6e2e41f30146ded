/*
 * Loads the file behind a media preview off the main thread and publishes the result into Compose
 * state. Videos are stored as a File in mediaFile, and all other types are decoded into a bitmap.
 * A null preview or a null file sets error to true and stops there.
 */
package app.ui.screens

import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoadMediaPreview(
    preview: MediaInfo?,
    error: androidx.compose.runtime.MutableState<Any?>,
    context: android.content.Context,
    mediaFile: androidx.compose.runtime.MutableState<Any?>,
    bitmap: androidx.compose.runtime.MutableState<Any?>
) {
    if (preview == null) {
        error.value = true
        return
    }
    val file = withContext(Dispatchers.IO) {
        (ContextLoadCoroutine(context, preview, null) as suspend kotlinx.coroutines.CoroutineScope.() -> java.io.File?)(this)
    }
    if (file == null) {
        error.value = true
        return
    }
    if (preview.mime.contains("video")) {
        mediaFile.value = file
    } else {
        val img = BitmapFactory.decodeFile(file.absolutePath)
        bitmap.value = img
        // decodeFile returns null for data it cannot decode, so checking the stored bitmap also
        // covers images that fail to decode.
        if (bitmap.value == null) error.value = true
    }
}
