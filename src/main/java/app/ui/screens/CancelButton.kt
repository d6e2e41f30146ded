/*
 * Draws a clickable "Отмена" text label in the theme's text colour. Calling the instance composes
 * the label, and each tap runs the onCancel callback given at construction.
 */
package app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

class CancelButton(private val onCancel: () -> Unit) {
    @Composable
    operator fun invoke() {
        // The clickable modifier comes before padding, so the 8dp padding is part of the tap area.
        Text(
            text = "Отмена",
            modifier = Modifier.clickable(onClick = onCancel).padding(8.dp),
            color = ThemeColors.textColor,
            fontSize = 13.sp
        )
    }
}
