/*
 * Shows a text label that works as a button: when enabled it uses the bubble color and passes taps
 * to onClick, otherwise it uses the muted color and ignores them.
 */
package app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

/** The history-export dialog's confirm button: muted and inactive until [enabled]. */
@Composable
fun ConfirmButton(enabled: Boolean, onClick: () -> Unit) {
    // clickable comes before padding, so the 8dp padding is part of the tappable area.
    Text(
        text = "Экспорт",
        modifier = Modifier.clickable(enabled = enabled, onClick = onClick).padding(8.dp),
        color = if (enabled) ThemeColors.bubbleColor else ThemeColors.mutedTextColor,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold
    )
}
