/*
 * Decorates the chat input: while the query is empty, a muted 13sp hint is drawn before the inner
 * field, and the field itself is drawn in every case.
 */
package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

// Lambda from ChatScreen
class EmptyChatPlaceholder(
    private val queryState: androidx.compose.runtime.MutableState<String>,
    private val peerKeyState: androidx.compose.runtime.MutableState<String?>
) {
    @Composable
    operator fun invoke(inner: @Composable () -> Unit) {
        if (queryState.value.isEmpty()) {
            // A missing peer key swaps the prompt for a notice that the key is unavailable.
            val placeholder = if (peerKeyState.value == null) {
                "Ключ собеседника недоступен"
            } else {
                "Сообщение…"
            }
            Text(placeholder, color = ThemeColors.getMutedTextColor(), fontSize = 13.sp)
        }
        inner()
    }
}
