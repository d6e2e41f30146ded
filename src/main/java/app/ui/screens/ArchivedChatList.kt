/*
 * Renders archived chats as a lazy column of tappable rows. Each row shows an avatar with the
 * name's first letter, the name, an archive label and, for secret chats, a lock. A tap launches
 * onChatGesture in the given scope with the tapped chat, the selection captured by the gesture and
 * the pressed index read at tap time. The rows themselves keep no state.
 */
package app.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.theme.onyxAvatar
import app.theme.gradientBrush
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * pressedIndex is shared by all rows and is only read here, never written.
 */
@Composable
private fun ArchivedChatList(
    items: List<ChatRowUi>,
    scope: CoroutineScope,
    selectedId: String?,
    onChatGesture: (ChatRowUi, String?, Int) -> Unit,
    pressedIndex: MutableIntState,
) {
    LazyColumn {
        // Without a key lambda, lazy items are identified by position. pointerInput is keyed on
        // chatId, so when a different chat lands in a slot, its gesture detector restarts.
        items(items) { chat ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .pointerInput(chat.chatId, selectedId) {
                        // The trailing lambda is onTap, called after the pointer is released.
                        // onChatGesture runs in a launched coroutine, so it may suspend without
                        // blocking gesture handling.
                        detectTapGestures {
                            // The gesture restarts when selectedId changes, so a tap hands on the
                            // current selection. pressedIndex is read only when the launched
                            // coroutine runs, so it reflects the value at tap time, not at render.
                            scope.launch { onChatGesture(chat, selectedId, pressedIndex.intValue) }
                        }
                    }
                    .padding(11.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // An empty displayName yields empty initials.
                onyxAvatar(initial = chat.displayName.take(1).uppercase(), brush = gradientBrush())
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the text column the width left after the avatar and the lock,
                // so a long name ellipsizes on one line instead of pushing the lock out of the
                // row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text       = chat.displayName,
                        color      = ThemeColors.errorColor,
                        fontSize   = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines   = 1,
                        overflow   = TextOverflow.Ellipsis,
                    )
                    Text("в архиве", color = ThemeColors.mutedTextColor, fontSize = 10.sp)
                }
                // The lock shows only for secret chats. Its null contentDescription gives screen
                // readers nothing to announce.
                if (chat.secret) {
                    // The tint is a fixed colour, independent of ThemeColors and of the active
                    // palette.
                    Icon(
                        imageVector        = Icons.Rounded.Lock,
                        contentDescription = null,
                        modifier           = Modifier.size(13.dp),
                        tint               = Color(0xFFFF8FA5),
                    )
                }
            }
        }
    }
}
