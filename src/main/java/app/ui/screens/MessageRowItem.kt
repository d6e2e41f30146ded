package app.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.theme.ThemeColors

/**
 * A message line (ChatMediaScreens.MessageRow) in a list where lines can be marked: a marked line
 * is tinted; a tap calls onClick with the message, a long press calls onLongClick.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun message_row(message: MessageUi, marked: Boolean, onLongClick: (Any?) -> Unit, onClick: (Any?) -> Unit) {
    Box(
        Modifier
            .background(if (marked) ThemeColors.accent.copy(alpha = 0.12f) else Color.Transparent)
            .combinedClickable(onLongClick = { onLongClick(message) }, onClick = { onClick(message) })
    ) {
        ChatMediaScreens.MessageRow(message, false, {}, {})
    }
}
