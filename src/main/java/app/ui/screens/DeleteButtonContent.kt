/*
 * Renders the label for a delete action inside a row, as small semibold text in the theme's alert
 * color.
 */
package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

@Composable
fun RowScope.DeleteButtonContent() {
    Text("Удалить", color = ThemeColors.getAlertColor(), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}
