package app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.theme.ThemeColors
import java.io.File
import kotlinx.coroutines.CoroutineScope

// The media members the Kotlin parts call by their own names (J18-J22); each is one of the
// ChatMediaScreens media members.

/** The message's attachment (LoadAttachmentContinuation's name for MessageUi.media). */
val MessageUi.attachment: MediaInfo? get() = media

/** The decrypted, checked file of an attachment (ChatMediaScreens.cacheMediaFile). */
fun loadAttachmentFile(context: Context, attachment: MediaInfo?): File? = ChatMediaScreens.cacheMediaFile(context, attachment)

/** MediaBitmapLoader's name for cacheMediaFile. */
fun MediaPrefetchCoroutine(context: Context, info: MediaInfo?): File? = ChatMediaScreens.cacheMediaFile(context, info)

/** CallsSyncer's job (cacheMediaFile) called as a plain function (AvatarLoadTask). */
fun CallsSyncer(context: Context, media: MediaInfo?): File? = ChatMediaScreens.cacheMediaFile(context, media)

/** ThumbnailGenerator's job (a picture at most about 320 px) called as a plain function (AvatarLoadTask). */
fun ThumbnailGenerator(file: File): Bitmap? = ChatMediaScreens.decodeSampledBitmap(file, 320)

/**
 * A picked file sent to the chat (UploadAttachmentCoroutine; the token slot is the peer key, the
 * text state the one that gates the upload): AvatarUploadTask's name for it.
 */
@Suppress("UNCHECKED_CAST")
suspend fun CoroutineScope.uploadAvatar(context: Context, chatId: String, peerKey: String, uri: Uri, gate: MutableState<String?>): Boolean =
    (UploadAttachmentCoroutine(context, chatId, peerKey, uri, gate, null) as suspend CoroutineScope.() -> Boolean)(this)

/** A row of the media browser's voice list (ComposeLambda kind 1): the voice message at index with its player. */
class Messenger(private val items: List<*>, private val kind: Int) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) = ChatMediaScreens.VoiceBrowserRow(items[index] as MessageUi)
}

/** MediaBitmapLoader's read of a full picture (at most about 2048 px). */
fun MediaFileReadCoroutine(file: File): Bitmap? = ChatMediaScreens.decodeSampledBitmap(file, 2048)

/** An image file decoded at most about maxEdge px on its long side. */
fun decodeSampledBitmap(file: File, maxEdge: Int): Bitmap? = ChatMediaScreens.decodeSampledBitmap(file, maxEdge)

/** Sends a file to the chat, its kind and type from its name (SendMediaAndRefresh). */
fun MediaUploadCoroutine(context: Context, chatId: String, peerKey: String, file: File): Boolean {
    val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "application/octet-stream"
    val kind = if (mime.startsWith("image/")) "image" else if (mime.startsWith("video/")) "video" else "file"
    return ChatMediaScreens.encryptAndSendFile(context, chatId, peerKey, file, kind, mime, file.name, false, 0, 0)
}

/** Sends camera bytes as a photo (LoadAndApplyLambda; chatId and peerKey under other names there). */
fun uploadImageBytes(context: Context, chatId: String, peerKey: String, bytes: ByteArray): Boolean =
    ChatMediaScreens.uploadBytes(context, chatId, peerKey, bytes, "image/jpeg")

/** ChatMediaScreens.setStateValue for the Kotlin parts. */
fun <T> setStateValue(state: MutableState<T>, value: T) {
    state.value = value
}

/**
 * The media browser's tab row (MediaTabsLambda's kind 0 in Kotlin): one tab per list, "title
 * count", selected when selectedTab holds its position.
 */
@Composable
fun MediaTabs(circles: List<*>, voices: List<*>, media: List<*>, selectedTab: MutableState<Int>) {
    listOf("Кружки" to circles.size, "Голосовые" to voices.size, "Медиа" to media.size).forEachIndexed { index, (title, count) ->
        Tab(
            selected = selectedTab.value == index, onClick = { selectedTab.value = index },
            text = { Text("$title $count") }, selectedContentColor = ThemeColors.getBubbleColor(), unselectedContentColor = ThemeColors.getMutedTextColor(),
        )
    }
}
