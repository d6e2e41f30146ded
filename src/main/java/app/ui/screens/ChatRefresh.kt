package app.ui.screens

import android.content.Context
import app.chat2.EndToEndCrypto
import android.util.Base64
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.chat2.ApiException
import app.chat2.CacheMessage
import app.chat2.SessionStore
import app.chat2.TimeFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.io.File

/**
 * One refresh of an open chat (the chat loops and the send path call it): peer key, history and
 * status through PeerKeysFetcher, then the states; the newest message from the peer is marked
 * delivered when it first arrives, and the last 400 lines go to the local cache. A chat that is
 * gone (403/404) calls onClose.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun refreshChat(
    token: String,
    chatId: String,
    callActive: MutableState<*>,
    context: Context,
    scope: CoroutineScope,
    messages: MutableState<*>,
    loading: MutableState<*>,
    error: MutableState<*>,
    typing: MutableState<*>,
    peerLastRead: MutableState<*>,
    online: MutableState<*>,
    lastSeen: MutableState<*>,
    peerKey: MutableState<*>,
    ttl: MutableState<*>,
    peerLastDelivered: MutableState<*>,
    onClose: () -> Unit,
) {
    (loading as MutableState<Boolean>).value = true
    val result = withContext(Dispatchers.IO) {
        PeerKeysFetcher(token, chatId, callActive as MutableState<Boolean>, context).fetch()
    }
    loading.value = false
    result.onSuccess { (key, list, status) ->
        (peerKey as MutableState<String?>).value = key.ifBlank { null }
        val lines = messages as MutableState<List<MessageUi>>
        val before = lines.value.lastOrNull { !it.mine }?.id
        lines.value = list as List<MessageUi>
        (error as MutableState<String?>).value = null
        (typing as MutableState<Boolean>).value = status.optBoolean("typing")
        (online as MutableState<Boolean>).value = status.optBoolean("online")
        (lastSeen as MutableState<String?>).value = status.optString("last_seen").takeIf { it.isNotBlank() && !status.isNull("last_seen") }
        (ttl as MutableState<Int>).value = status.optInt("disappearing_ttl")
        (peerLastRead as MutableState<String?>).value = status.optString("peer_last_read_id").takeIf { !status.isNull("peer_last_read_id") }
        (peerLastDelivered as MutableState<String?>).value = status.optString("peer_last_delivered_id").takeIf { !status.isNull("peer_last_delivered_id") }
        (callActive as MutableState<Boolean>).value = status.optBoolean("call_active")
        // Delivered when received: the newest line from the peer, once.
        val newest = lines.value.lastOrNull { !it.mine }
        if (newest != null && newest.id != before) {
            scope.launch(Dispatchers.IO, block = SendRequestCoroutine(token, chatId, newest.id, null) as suspend CoroutineScope.() -> Unit)
        }
        saveChatCache(context, chatId, lines)
    }
    result.onFailure { e ->
        if (e is ApiException && (e.code == 403 || e.code == 404)) onClose()
        else (error as MutableState<String?>).value = "Нет связи с сервером"
    }
}

/** The refresh under the names the send path (sendMessageContinuation) uses; peerKey is the peer key. */
suspend fun refreshChatState(
    chatId: String,
    peerKey: String,
    callActive: MutableState<*>,
    context: Context,
    scope: CoroutineScope,
    messages: MutableState<*>,
    loading: MutableState<*>,
    error: MutableState<*>,
    typing: MutableState<*>,
    peerLastRead: MutableState<*>,
    online: MutableState<*>,
    lastSeen: MutableState<*>,
    peerKeyState: MutableState<*>,
    ttl: MutableState<*>,
    peerLastDelivered: MutableState<*>,
    onClose: () -> Unit,
) = refreshChat(
    SessionStore.getToken().orEmpty(), chatId, callActive, context, scope, messages, loading, error,
    typing, peerLastRead, online, lastSeen, peerKeyState, ttl, peerLastDelivered, onClose,
)

/**
 * One line of the chat list (ChatMessageListBuilder): draws it through content and, when it is the
 * newest line and comes from the peer, posts the read receipt once it is shown.
 */
@Composable
internal fun ChatMessageItem(
    messages: List<MessageUi>,
    index: Int,
    content: @Composable (MessageUi) -> Unit,
    coroutineScope: CoroutineScope,
    chatId: String,
    draftState: MutableState<String>,
    counterState: MutableIntState,
) {
    val message = messages[index]
    content(message)
    if (index == messages.lastIndex && !message.mine && message.id.isNotBlank()) {
        LaunchedEffect(chatId, message.id) {
            withContext(Dispatchers.IO, PostRequestCoroutine(SessionStore.getToken().orEmpty(), chatId, message.id, null) as suspend CoroutineScope.() -> Any?)
        }
    }
}

/** saveChatCache's constructor call names the media fields key/iv/mime/name. */
@Suppress("FunctionName")
internal fun CacheMessage(
    id: String, mine: Boolean, sentIso: String, text: String, kind: String, mediaId: String?, key: String?, iv: String?,
    mime: String?, name: String?, reactions: ArrayList<ReactionGroup>, circle: Boolean, replyText: String?, replySender: String?,
) = CacheMessage(id, mine, sentIso, text, kind, mediaId, key, iv, mime, name, reactions, circle, replyText, replySender)

/** The lines saveChatCache stored for chatKey (same file name and keys), or an empty list. */
internal suspend fun readChatCache(context: Context, chatKey: String): List<MessageUi> = withContext(Dispatchers.IO) {
    runCatching {
        val encoded = Base64.encodeToString(chatKey.toByteArray(), Base64.NO_WRAP)
            .replace("/", "_").replace("+", "-").replace("=", "")
        val file = File(File(context.filesDir, "chatcache"), encoded)
        if (!file.exists()) return@runCatching emptyList()
        val plain = EndToEndCrypto.readLocal(file.readBytes()) ?: return@runCatching emptyList()
        val arr = JSONArray(String(plain))
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            val mediaId = o.optString("mid")
            val rs = o.optJSONArray("rs") ?: JSONArray()
            MessageUi(
                id = o.optString("id"),
                mine = o.optBoolean("mine"),
                time = TimeFormat.formatTimestamp(o.optString("st")),
                sentIso = o.optString("st"),
                text = o.optString("tx"),
                kind = o.optString("k"),
                media = if (mediaId.isBlank()) null else MediaInfo(mediaId, o.optString("mk"), o.optString("mi"), o.optString("mm"), o.optString("mn")),
                reactions = ArrayList((0 until rs.length()).map { j -> rs.getJSONArray(j).let { it.optString(0) to it.optString(1) } }),
                circle = o.optBoolean("c"),
                replyText = o.optString("rt").takeIf { o.has("rt") },
                replySender = o.optString("rs2").takeIf { o.has("rs2") },
            )
        }
    }.getOrDefault(emptyList())
}
