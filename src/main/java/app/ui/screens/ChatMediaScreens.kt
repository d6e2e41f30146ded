package app.ui.screens

import android.content.Context
import android.support.v4.media.session.b_2
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import app.chat2.TimeFormat
import app.theme.ThemeColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The chat screen's shared members that many parts call through this facade: the reaction emoji,
 * loading and decrypting a chat's messages, the state setters and the message row. The media
 * members (cacheMediaFile, uploads, the media viewers) belong to the media parts.
 */
object ChatMediaScreens {
    /** Emoji offered for reactions. */
    @JvmField
    val emojis: List<String> = listOf(
        "👍", "❤️", "😂", "😮", "😢", "🙏", "🔥", "👎",
        "🎉", "😍", "🤔", "👏", "😡", "🤝", "💯", "✅",
    )

    /** The reactions the message menu shows (rows of eight). */
    @JvmField
    val quickReactions: List<String> = emojis

    /** GET /api/chats/{id}/messages (last 100, oldest first), decrypted. */
    @JvmStatic
    suspend fun loadMessages(context: Context?, chatId: String?, token: String?): List<MessageUi> =
        withContext(Dispatchers.IO) {
            parseMessages(OnyxApiClient.getMessages(SessionStore.getActiveServer(), token.orEmpty(), chatId.orEmpty()))
        }

    /**
     * The server's {messages} as lines. The ciphertext opens with the crypto object (b_2.w) into
     * the message JSON {"t", "text", "reply": {id, text}, media "id"/"k"/"iv"/"mime"/"name"}; a
     * message that does not open shows a lock. Reactions are grouped by emoji with their count.
     */
    @JvmStatic
    fun parseMessages(json: JSONObject): List<MessageUi> {
        val me = SessionStore.getUserId()
        val arr = json.optJSONArray("messages") ?: return emptyList()
        val senders = HashMap<String, String>()
        val out = ArrayList<MessageUi>()
        for (i in 0 until arr.length()) {
            val m = arr.optJSONObject(i) ?: continue
            if (!m.isNull("deleted_at")) continue
            val id = m.optString("id")
            senders[id] = m.optString("sender_username")
            val plain = m.optString("ciphertext").takeIf { it.isNotBlank() }?.let { b_2.w(it) }
            val payload = plain?.let { runCatching { JSONObject(it) }.getOrNull() }
            val mediaId = payload?.optString("id").orEmpty()
            val media = if (mediaId.isBlank() || payload == null) null else MediaInfo(
                mediaId, payload.optString("k"), payload.optString("iv"), payload.optString("mime"), payload.optString("name"),
            )
            val reactions = ArrayList<ReactionGroup>()
            val rs = m.optJSONArray("reactions")
            if (rs != null) {
                val counts = LinkedHashMap<String, Int>()
                for (j in 0 until rs.length()) {
                    val emoji = rs.optJSONObject(j)?.optString("emoji").orEmpty()
                    if (emoji.isNotBlank()) counts[emoji] = (counts[emoji] ?: 0) + 1
                }
                counts.forEach { (emoji, n) -> reactions.add(emoji to n.toString()) }
            }
            val reply = payload?.optJSONObject("reply")
            val sentAt = m.optString("sent_at")
            out.add(
                MessageUi(
                    id = id,
                    mine = me != null && m.optString("sender_id") == me,
                    time = TimeFormat.formatTimestamp(sentAt),
                    sentIso = sentAt,
                    text = payload?.optString("text") ?: plain ?: "🔒",
                    kind = payload?.optString("t")?.takeIf { it.isNotBlank() } ?: m.optString("type", "text"),
                    media = media,
                    reactions = reactions,
                    circle = payload?.optBoolean("circle") ?: false,
                    replyText = reply?.optString("text"),
                    replySender = m.optString("reply_to_id").takeIf { it.isNotBlank() && !m.isNull("reply_to_id") }?.let { senders[it] },
                )
            )
        }
        return out
    }

    /** refreshChatState under the parameter names the media parts use. */
    @JvmStatic
    suspend fun refreshChatState(
        chatId: String?,
        userId: String,
        sessionState: MutableState<*>,
        context: Context,
        scope: CoroutineScope,
        contactsState: MutableState<*>,
        messagesState: MutableState<*>,
        inputState: MutableState<*>,
        sendingState: MutableState<*>,
        loadingState: MutableState<*>,
        errorState: MutableState<*>,
        drafts: MutableState<*>,
        replyState: MutableState<*>,
        selectedState: MutableState<*>,
        pendingState: MutableState<*>,
        onDone: () -> Unit,
    ) = app.ui.screens.refreshChatState(
        chatId.orEmpty(), userId, sessionState, context, scope, contactsState, messagesState, inputState, sendingState,
        loadingState, errorState, drafts, replyState, selectedState, pendingState, onDone,
    )

    @JvmStatic
    fun <T> setStateValue(state: MutableState<T>, value: T) {
        state.value = value
    }

    @JvmStatic
    fun setFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    @JvmStatic
    fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    @JvmStatic
    fun writeFlagOne(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    /**
     * One message bubble: the quoted reply, the text, the reactions (a tap on one sends it through
     * onReact) and the time. A tap on the bubble calls onClick.
     */
    @Composable
    @JvmStatic
    fun MessageRow(message: MessageUi, enabled: Boolean, onClick: () -> Unit, onReact: (String) -> Unit) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 3.dp),
            horizontalArrangement = if (message.mine) Arrangement.End else Arrangement.Start,
        ) {
            Column(
                modifier = Modifier
                    .widthIn(max = 300.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(if (message.mine) ThemeColors.accent.copy(alpha = 0.22f) else ThemeColors.tertiary.copy(alpha = 0.55f))
                    .clickable(enabled = enabled, onClick = onClick)
                    .padding(horizontal = 12.dp, vertical = 7.dp),
            ) {
                val quote = message.replyText
                if (quote != null) {
                    Text(
                        text = "↩ " + (message.replySender?.takeIf { it.isNotBlank() }?.let { "$it: " } ?: "") + quote,
                        color = ThemeColors.mutedText,
                        fontSize = 11.sp,
                        maxLines = 2,
                    )
                }
                Text(text = message.text, color = ThemeColors.text, fontSize = 14.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    for ((emoji, count) in message.reactions) {
                        Text(text = "$emoji $count", modifier = Modifier.clickable { onReact(emoji) }, fontSize = 12.sp)
                    }
                    Text(text = message.time, color = ThemeColors.mutedText, fontSize = 10.sp)
                }
            }
        }
    }
}
