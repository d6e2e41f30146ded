/*
 * Shows the retention choices as a column of clickable labels. A click runs ResetStateAction with
 * the chosen number of seconds, the chat id, the token and the shared state.
 */
package app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import kotlinx.coroutines.CoroutineScope

@Composable
fun RetentionOptionsContent(
    scope: CoroutineScope,
    chatId: String,
    authToken: String,
    retentionSeconds: MutableState<Boolean>
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Durations are in seconds; for example 7 days is 7 × 86,400 = 604,800.
        val options = arrayOf(
            Pair(0, "Выключено"),
            Pair(3_600, "1 час"),
            Pair(86_400, "1 день"),
            Pair(604_800, "7 дней")
        ).toList()

        options.forEach { (seconds, label) ->
            val grayText = ThemeColors.errorColor
            // The action is rebuilt only when scope, chatId, authToken or seconds changes. A
            // different retentionSeconds state passed later is not picked up by an action that is
            // already cached.
            val onClick = remember(scope, chatId, authToken, seconds) {
                ResetStateAction(scope, retentionSeconds, authToken, chatId, seconds)
            }

            Text(
                text = label,
                modifier = Modifier
                    .clickable { onClick.invoke() }
                    .padding(vertical = 9.dp),
                color = grayText,
                fontSize = 12.5.sp
            )
        }
    }
}
