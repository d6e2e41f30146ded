/*
 * Fills the calls tab's lazy list: when there is history, a header and one CallHistoryRow per
 * entry come first, then one tappable row per chat. Rows read the caller's lists by index as they
 * compose. History keys carry an "h_" prefix so that they stay apart from chat ids.
 */
package app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.TimeFormat
import app.theme.LetterAvatar
import app.theme.ThemeColors

/** The calls tab's list: recent calls under their header, then one row per chat; a tap calls onCall(chat id, peer name). */
fun LazyListScope.callCandidates(history: List<CallHistoryEntry>, chats: List<CallContact>, onCall: (String, String) -> Unit) {
    // An empty history drops the header too, so the list starts directly with the chats.
    if (history.isNotEmpty()) {
        item(key = "history_header") { CallsRecentLabel(this) }
        // Keys must be unique across the whole list, so history id "7" becomes "h_7" and cannot
        // clash with a chat whose id is "7".
        items(history.size, key = { "h_" + history[it].id }) { i -> CallHistoryRow(history[i]) }
    }
    // Two chats with the same chatId would repeat a key, and LazyColumn rejects a repeated key
    // with an exception.
    items(chats.size, key = { chats[it].chatId }) { i ->
        val chat = chats[i]
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).clickable { onCall(chat.chatId, chat.name) }.padding(11.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An empty name gives an empty letter here instead of failing.
            LetterAvatar(chat.name.take(1).uppercase(), 40.dp)
            Spacer(Modifier.width(12.dp))
            Text(chat.name, Modifier.weight(1f), color = ThemeColors.textColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Icon(Icons.Rounded.Videocam, contentDescription = "Позвонить", tint = ThemeColors.textColor)
        }
    }
}

/** One recent call: the peer, then the direction and the start time. */
@Composable
internal fun CallHistoryRow(call: CallHistoryEntry) {
    // Any role other than "caller", an empty one included, reads as incoming.
    val direction = if (call.role == "caller") "Исходящий" else "Входящий"
    Column(Modifier.fillMaxWidth().padding(horizontal = 11.dp, vertical = 6.dp)) {
        Text(call.peer, color = ThemeColors.textColor, fontSize = 13.sp)
        Text(direction + " · " + TimeFormat.formatTimestamp(call.startedAt), color = ThemeColors.mutedTextColor, fontSize = 10.5.sp)
    }
}
