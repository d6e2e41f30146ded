/*
 * Fetches a message's attachment on the IO dispatcher into mediaFile and, for image MIME types,
 * also sets mediaPreview to a downscaled bitmap of that file.
 */
package app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.theme.ThemeState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun loadAttachmentContinuation(
  message: MessageUi,
  ctx: Context,
  mediaFile: MutableState<File?>,
  mediaPreview: MutableState<Bitmap?>,
) {
  // A message without an attachment returns here, leaving both states unchanged.
  val att = message.attachment ?: return
  val file =
    withContext(Dispatchers.IO) {
      loadAttachmentFile(
        context = ctx,
        attachment = att,
      )
    }
  mediaFile.value = file
  if (att.mime.contains("image")) {
    mediaPreview.value =
      file?.let {
        decodeSampledBitmap(
          file = it,
          maxEdge = if (ThemeState.isLite()) 320 else 480,
        )
      }
  }
}
