/*
 * Loads a message's media attachment on the IO dispatcher and, for image MIME types, publishes a
 * generated thumbnail bitmap into imageState; missing media or a null file ends early.
 */
package app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun AvatarLoadTask(
    message: MessageUi,
    context: Context,
    imageState: MutableState<Bitmap?>
) {
    val attachment = message.media ?: return
    val file = withContext(Dispatchers.IO) {
        CallsSyncer(context, attachment)
    } ?: return
    // Non-image attachments are still resolved but leave imageState unchanged.
    if (attachment.mime.startsWith("image")) {
        val bitmap = withContext(Dispatchers.IO) {
            ThumbnailGenerator(file)
        }
        imageState.value = bitmap
    }
}
