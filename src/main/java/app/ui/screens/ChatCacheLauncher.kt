/*
 * Saves a chat's messages to an encrypted file in the app's private storage, off the main thread.
 * Each MessageUi is flattened into a CacheMessage, with the media fields copied only when media is
 * present. The list is then cut to its tail and encoded as one JSON array.
 * EndToEndCrypto.encryptLocal encrypts it and EndToEndCrypto.writeFile stores it under the
 * chatcache folder.
 */
package app.ui.screens

import android.content.Context
import app.chat2.EndToEndCrypto
import android.util.Base64
import androidx.compose.runtime.MutableState
import app.chat2.CacheMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import org.json.JSONArray

internal suspend fun saveChatCache(
    context: Context,
    chatKey: String,
    messages: MutableState<List<MessageUi>>
) {
    withContext(Dispatchers.IO) {
        val cached = messages.value.map {
            CacheMessage(
                id = it.id,
                mine = it.mine,
                sentIso = it.sentIso,
                text = it.text,
                kind = it.kind,
                mediaId = it.media?.id,
                key = it.media?.key,
                iv = it.media?.iv,
                mime = it.media?.mime,
                name = it.media?.name,
                reactions = it.reactions,
                circle = it.circle,
                replyText = it.replyText,
                replySender = it.replySender
            )
        }
        // Only the newest 400 messages are cached
        val trimmed = if (cached.size > 400) {
            // takeLast keeps the original order, so 450 messages lose their first 50 and keep
            // indexes 50 to 449.
            cached.takeLast(400)
        } else {
            cached
        }
        // Any exception from JSON building, encryption or writing is absorbed here, so a failed
        // save returns normally and reports nothing.
        runCatching {
            val arr = JSONArray()
            trimmed.forEach { arr.put(it.toJson()) }
            val encrypted = EndToEndCrypto.encryptLocal(arr.toString().toByteArray())
            // A null result from encryptLocal skips the write entirely, again without any signal
            // to the caller.
            if (encrypted != null) {
                // File name is the URL-safe, unpadded Base64 of the chat key
                val encoded = Base64.encodeToString(
                    chatKey.toByteArray(),
                    Base64.NO_WRAP
                ).replace("/", "_").replace("+", "-").replace("=", "")
                val file = File(File(context.filesDir, "chatcache"), encoded)
                // This creates the chatcache folder on the first save; its boolean result is not
                // checked.
                file.parentFile?.mkdirs()
                EndToEndCrypto.writeFile(file, encrypted)
            }
        }
    }
}
