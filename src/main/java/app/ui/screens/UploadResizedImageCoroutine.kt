/*
 * Shrinks a picked image and uploads it as the avatar, returning whether that succeeded. The whole
 * file is read into memory and decoded once for its bounds only, then again at a power-of-two
 * sample size. It is re-encoded as JPEG at quality 85 and sent with the session's token and active
 * server. Any exception gives false.
 */
package app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import kotlinx.coroutines.CoroutineScope
import java.io.ByteArrayOutputStream

class UploadResizedImageCoroutine(
    val context: Context,
    val uri: Uri
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return try {
            val inputStream = context.contentResolver.openInputStream(uri) ?: return false
            val bytes = inputStream.use { it.readBytes() }
            // Read only the image dimensions first
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            // Double the sample size while halving again still leaves a side of 512 px or more
            var size = 1
            // For a 3000×2000 image, the size goes 1, 2, 4, then stops because 3000/8 = 375 is
            // below 512, giving 750×500. An image of 1000×800 keeps size 1.
            while (options.outWidth / (size * 2) >= 512 || options.outHeight / (size * 2) >= 512) {
                size *= 2
            }
            val options2 = BitmapFactory.Options()
            options2.inSampleSize = size
            val bitmap: Bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options2) ?: return false
            val buffer = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, buffer)
            bitmap.recycle()
            val token = SessionStore.getToken() ?: return false
            val activeServer = SessionStore.getActiveServer()
            OnyxApiClient.uploadAvatar(activeServer, token, buffer.toByteArray())
            // True means uploadAvatar returned without throwing. Its return value is not checked.
            true
        } catch (ignored: Throwable) {
            false
        }
    }
}
