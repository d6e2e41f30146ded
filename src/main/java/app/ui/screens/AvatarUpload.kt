package app.ui.screens

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** ProfileScreen's name for [UploadResizedImageCoroutine]: true when the avatar was uploaded. */
object AvatarUpload {
    suspend fun upload(context: Context, uri: Uri): Boolean =
        withContext(Dispatchers.IO) { UploadResizedImageCoroutine(context, uri)(this) }
}
