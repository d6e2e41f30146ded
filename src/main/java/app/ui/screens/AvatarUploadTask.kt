package app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Uploads the picked avatar off the main thread while [uploading] is set,
 * then refreshes the chat when the upload succeeded.
 */
private suspend fun uploadAvatarThenRefresh(
    uploading: MutableState<Boolean>,
    context: Context,
    chatId: String,
    token: String,
    uri: Uri,
    progressText: MutableState<String?>,
    refreshChat: suspend () -> Unit,
) {
    // Set on the caller's context before switching to IO, so the busy state shows before the
    // upload starts.
    uploading.value = true
    val ok: Boolean = withContext(Dispatchers.IO) {
        uploadAvatar(context, chatId, token, uri, progressText)
    }
    // Cleared before the refresh runs, so the refresh never runs under the uploading flag.
    uploading.value = false
    if (ok) {
        refreshChat()
    }
}
