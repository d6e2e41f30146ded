/*
 * Renders the small, letter-spaced heading for recent calls inside a lazy list item, with the
 * theme's text colour and fixed padding.
 */
package app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun CallsRecentLabel(scope: androidx.compose.foundation.lazy.LazyItemScope) {
  // The Text below reads nothing from the item scope.
  with(scope) {
    Text(
      "Недавние звонки",
      modifier = Modifier.padding(horizontal = 8.dp, vertical = 10.dp),
      color = app.theme.ThemeColors.textColor,
      fontSize = 10.5.sp,
      letterSpacing = 0.8.sp
    )
  }
}
