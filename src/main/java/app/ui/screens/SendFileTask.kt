package app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * UriPickedHandler's job for one picked file: busy while UploadAttachmentCoroutine reads, encrypts
 * and sends it (peerKey is the key it is encrypted for), then, when it was sent, a refresh of the
 * chat (the eleven states in refreshChat's order: callActive, messages, loading, error, typing,
 * peerLastRead, online, lastSeen, peerKey, ttl, peerLastDelivered).
 */
@Suppress("UNCHECKED_CAST")
class SendFileTask(
    private val busy: MutableState<*>,
    private val context: Context,
    private val chatId: String,
    private val peerKey: String?,
    private val uri: Uri,
    private val callActive: MutableState<*>,
    private val messages: MutableState<*>,
    private val scope: CoroutineScope,
    private val loading: MutableState<*>,
    private val error: MutableState<*>,
    private val typing: MutableState<*>,
    private val peerLastRead: MutableState<*>,
    private val online: MutableState<*>,
    private val lastSeen: MutableState<*>,
    private val peerKeyState: MutableState<*>,
    private val ttl: MutableState<*>,
    private val peerLastDelivered: MutableState<*>,
    private val onDone: () -> Unit,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        (busy as MutableState<Boolean>).value = true
        val sent = withContext(
            Dispatchers.IO,
            UploadAttachmentCoroutine(context, chatId, peerKey, uri, peerKeyState, null) as suspend CoroutineScope.() -> Boolean,
        )
        busy.value = false
        if (!sent) {
            (error as MutableState<String?>).value = "Файл не отправлен — проверь связь"
            return
        }
        refreshChatState(
            chatId, peerKey.orEmpty(), callActive, context, scope, messages, loading, error, typing, peerLastRead, online,
            lastSeen, peerKeyState, ttl, peerLastDelivered, onDone,
        )
    }
}
