/*
 * Renders a column with a fixed heading, the given title in large, widely spaced cyan text and the
 * subtitle in small muted text, followed by a row of two buttons. The first button puts the title
 * on the clipboard and the second puts the subtitle there, both through copyToClipboard with the
 * supplied context. All layout values are fixed, so the pane's height does not depend on the data
 * beyond text wrapping.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.theme.ghostButton
import app.theme.gradientButton

// ─── Invites pane ────────────────────────────────────────────────────────────

@Composable
private fun InvitesPaneContent(context: Context, title: String, subtitle: String) {
    Column {
        // The heading is drawn in the theme's error colour, not a neutral text colour.
        Text("Код создан", color = ThemeColors.errorColor, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        // The 3.sp letter spacing spreads out the title's characters so each one stands apart.
        Text(title, color = Color(0xFF8FF3FF), fontSize = 20.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 3.sp)
        Spacer(Modifier.height(6.dp))
        Text(subtitle, color = ThemeColors.mutedTextColor, fontSize = 9.5.sp)
        Spacer(Modifier.height(10.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both buttons take weight(1f), so they split the row width equally. Each one copies a
            // different value: this one copies title, and the next one copies subtitle.
            ghostButton(text = "Код", onClick = { copyToClipboard(context, title) }, modifier = Modifier.weight(1f), height = 40.dp)
            gradientButton(text = "Ссылка", onClick = { copyToClipboard(context, subtitle) }, modifier = Modifier.weight(1f), height = 40.dp)
        }
    }
}
