/*
 * Draws an "Экспорт" label that can be clicked only once the PIN input holds at least six
 * characters. A tap hands the launcher held in the field named viewModel, the PIN, status and
 * error states, and id 3 to a ScreenActionHandler. The length check is read from pinInput on each
 * composition, so the label updates as the user types.
 */
package app.ui.screens

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

class ExportButton(private val viewModel: ActivityResultLauncher<String>, private val pinInput: MutableState<String>, private val statusState: MutableState<Any?>, private val errorState: MutableState<Any?>) {
    @Composable
    operator fun invoke() {
        // The enabled flag and the colour use the same threshold. For example, "12345" (5
        // characters) gives a muted, inert label, and "123456" makes it clickable in the bubble
        // colour.
        Text(
            text = "Экспорт",
            modifier = Modifier.clickable(
                enabled = pinInput.value.length >= 6,
                onClick = ScreenActionHandler(viewModel, pinInput, statusState, errorState, 3)::invoke
            ).padding(8.dp),
            color = if (pinInput.value.length >= 6) ThemeColors.bubbleColor else ThemeColors.mutedTextColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
