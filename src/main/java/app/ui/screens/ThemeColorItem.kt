/*
 * Builds a lazy-list item for bubble appearance: a style chip row, a radius slider and a row of
 * corner-shape tiles, all read from ThemeState. Style and radius changes go through
 * SettingsUpdater. Tapping a tile runs an ActionRunner of kind 4, which sets the shape, resets the
 * radius to -1 and saves prefs.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.IndexedLambda
import app.theme.BubbleStyle
import app.theme.CornerStyle
import app.theme.ThemeColors
import app.theme.ThemeState
import kotlin.math.roundToInt

/** Блок настроек вида: выбор стиля, бегунок скругления и выбор формы углов. */
fun ThemeColorItem(context: Context): @Composable LazyItemScope.() -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            chipRow(
                BubbleStyle.entries,
                ThemeState.bubbleStyle.value,
                remember { IndexedLambda(5) } as (BubbleStyle) -> String,
                remember(context) { SettingsUpdater(context, 9) }
            )
            val bubbleRadius = ThemeState.getBubbleRadiusOrDefault()
            // roundToInt rounds to nearest, so 12.6 shows as 13 on the 0..30 dp slider, unlike the
            // truncating text-size slider.
            ruleSlider("Скругление", bubbleRadius.value.roundToInt(), 0..30, " dp", 29, remember(context) { SettingsUpdater(context, 10) })
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // One tile per CornerStyle entry; weight(1f) gives each an equal share of the row
                // width.
                CornerStyle.entries.forEach { shape ->
                    val active = ThemeState.bubbleRadius.value < 0 && shape == ThemeState.shape.value
                    // Clip comes before background so the fill is rounded, and padding comes after
                    // clickable so the padded area is tappable. The ActionRunner is remembered per
                    // context and shape, so each tile keeps its own instance across
                    // recompositions.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (active) ThemeColors.getSurfaceColor().copy(alpha = 0.16f) else ThemeColors.getTertiaryColor())
                            .border(if (active) 2.dp else 1.dp, if (active) ThemeColors.getSurfaceColor() else ThemeColors.getScrimColor(), RoundedCornerShape(12.dp))
                            .clickable(onClick = remember(context, shape) { ActionRunner(4, context, shape) })
                            .padding(horizontal = 0.dp, vertical = 10.dp),
                        contentAlignment = Alignment.Center
                    ) { Text(shape.label, color = if (active) ThemeColors.getErrorColor() else ThemeColors.getTextColor(), fontSize = 9.5.sp, maxLines = 2) }
                }
            }
        }
}
