/*
 * Builds the content lambda for a lazy list item: a row of four tiles labelled 1 to 4, used to
 * pick a stroke width. The tile whose number equals ThemeState.strokeWidth.value is drawn as
 * selected. Tapping a tile runs a UiCallback made from the context, that tile's number and 1.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.theme.ThemeState

/**
 * Returns a lambda instead of drawing directly, so the caller can pass it as an item of a
 * LazyColumn or LazyRow. The Context is captured and reused for every tile's click callback.
 */
fun SwatchRowItem(context: android.content.Context): @Composable LazyItemScope.() -> Unit = {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            (1..4).forEach { index ->
                val selected = index == ThemeState.strokeWidth.value
                // With strokeWidth at 3, the third tile gets the surface background, a 2dp border
                // and accent text, and the other three get a 1dp scrim border. A value outside
                // 1..4 leaves no tile selected. Because context and index are the remember keys,
                // each tile keeps its own callback across recompositions.
                Box(
                    modifier = Modifier
                        .size(62.dp, 42.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (selected) ThemeColors.surfaceColor else ThemeColors.tertiaryColor)
                        .border(if (selected) 2.dp else 1.dp, if (selected) ThemeColors.surfaceColor else ThemeColors.scrimColor, RoundedCornerShape(12.dp))
                        .clickable(onClick = remember(context, index) { UiCallback(context, index, 1) }),
                    contentAlignment = Alignment.Center
                ) { Text(text = index.toString(), color = if (selected) ThemeColors.accentColor else ThemeColors.errorColor, fontWeight = FontWeight.Bold, fontSize = 14.sp) }
            }
        }
}
