package app.ui.screens

import android.content.Context
import app.chat2.EndToEndCrypto
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.chat2.SessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.Continuation

/**
 * SendChatAction's mode 0 job: sends text (replying to replyTo) through sendMessageContinuation.
 * replyState holds the peer key the message is encrypted for; the other states are the chat's
 * refresh states in refreshChat's order (callActive, messages, loading, error, typing,
 * peerLastRead, online, lastSeen, peerKey, ttl, peerLastDelivered).
 */
@Suppress("UNCHECKED_CAST")
class SendMessageTask(
    private val text: String,
    private val replyTo: MessageUi?,
    private val sendError: MutableState<*>,
    private val input: MutableState<*>,
    private val chatId: String,
    private val title: String,
    private val callActive: MutableState<*>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val peerKey: MutableState<*>,
    private val messages: MutableState<*>,
    private val loading: MutableState<*>,
    private val error: MutableState<*>,
    private val typing: MutableState<*>,
    private val peerLastRead: MutableState<*>,
    private val online: MutableState<*>,
    private val lastSeen: MutableState<*>,
    private val ttl: MutableState<*>,
    private val peerLastDelivered: MutableState<*>,
    private val onDone: () -> Unit,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        sendMessageContinuation(
            text, replyTo, sendError as MutableState<String?>, input as MutableState<String?>, chatId,
            peerKey.value as String, callActive as MutableState<Boolean>, context, scope, messages as MutableState<List<MessageUi>>,
            loading as MutableState<java.io.File?>, error as MutableState<android.graphics.Bitmap?>, typing as MutableState<java.io.File?>,
            peerLastRead as MutableState<MediaInfo?>, online as MutableState<Boolean>, lastSeen as MutableState<String?>,
            peerKey as MutableState<Boolean>, ttl as MutableState<Boolean>, peerLastDelivered as MutableState<Boolean>, onDone,
        )
    }
}

/**
 * SendChatAction's mode 1 job, the edit of one of my messages: the server keeps no edits, so the
 * old line is deleted and the new text sent in its place (title is the peer key). The eleven
 * states are the chat's refresh states in refreshChat's order.
 */
@Suppress("UNCHECKED_CAST")
class MessageTextTask(
    private val chatId: String,
    private val message: MessageUi,
    private val title: String,
    private val text: String,
    private val callActive: MutableState<*>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val messages: MutableState<*>,
    private val loading: MutableState<*>,
    private val error: MutableState<*>,
    private val typing: MutableState<*>,
    private val peerLastRead: MutableState<*>,
    private val online: MutableState<*>,
    private val lastSeen: MutableState<*>,
    private val peerKey: MutableState<*>,
    private val ttl: MutableState<*>,
    private val peerLastDelivered: MutableState<*>,
    private val onDone: () -> Unit,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val token = SessionStore.getToken().orEmpty()
        val deleted = withContext(Dispatchers.IO, DeleteMessageCoroutine(token, message, null) as suspend CoroutineScope.() -> Result<Any?>)
        if (deleted.isFailure) {
            (error as MutableState<String?>).value = "Сообщение не изменено — проверь связь"
            return
        }
        sendMessageContinuation(
            text, null, error as MutableState<String?>, mutableStateOf(null), chatId, title,
            callActive as MutableState<Boolean>, context, scope, messages as MutableState<List<MessageUi>>,
            loading as MutableState<java.io.File?>, error as MutableState<android.graphics.Bitmap?>, typing as MutableState<java.io.File?>,
            peerLastRead as MutableState<MediaInfo?>, online as MutableState<Boolean>, lastSeen as MutableState<String?>,
            peerKey as MutableState<Boolean>, ttl as MutableState<Boolean>, peerLastDelivered as MutableState<Boolean>, onDone,
        )
    }
}

/** The Java TextMessageBuilder as sendMessageContinuation calls it: the message JSON for text, replying to replyTo. */
suspend fun TextMessageBuilder(text: String, replyTo: MessageUi?): Triple<String, String, String> =
    coroutineScope(TextMessageBuilder(text, replyTo, null) as suspend CoroutineScope.() -> Triple<String, String, String>)

/**
 * The Java MessageSender as sendMessageContinuation calls it: text is encrypted for the peer key
 * peerKey (EndToEndCrypto.encrypt; sender and recipient both open it), ownerText for the owner key from
 * /api/owner/public-key (no envelope when there is none), and both are posted with replyTo as the
 * replied message.
 */
suspend fun MessageSender(chatId: String, peerKey: String, text: String, ownerText: String, replyTo: MessageUi?): Result<JSONObject> {
    val token = SessionStore.getToken().orEmpty()
    val ciphertext = EndToEndCrypto.encrypt(peerKey, text) ?: return Result.failure(IllegalStateException(EndToEndCrypto.lastError))
    val ownerKey = coroutineScope(FetchIdentityKeyAction(token, null) as suspend CoroutineScope.() -> String?)
    val envelope = ownerKey?.let { EndToEndCrypto.encrypt(it, ownerText) }
    return coroutineScope(MessageSender(chatId, ciphertext, token, envelope, replyTo, null) as suspend CoroutineScope.() -> Result<JSONObject>)
}
