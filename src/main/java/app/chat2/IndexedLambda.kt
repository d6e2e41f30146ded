/*
 * Maps one argument to a result chosen by kind. Kinds 0–2 format a Byte as two lowercase hex
 * digits, and 3–7 return a theme enum's label. Kinds 8–15 return an id or key read from a UI
 * model, and 18 passes a Long through. Kinds 16, 17, 19, 20 and every other kind paint a
 * background into the given DrawScope and return Unit. Each branch casts its argument, so a value
 * of the wrong type throws ClassCastException. The drawing kinds read ThemeState.glowAlpha() on
 * each call and scale their colours' alpha by it.
 */
package app.chat2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import app.theme.GeneratorMood
import app.theme.WallpaperStyle
import app.theme.BubbleStyle
import app.theme.FontFamilyChoice
import app.theme.ListDensity
import app.theme.ThemeColors
import app.theme.ThemeState
import app.ui.screens.MessageUi
import app.ui.screens.OwnerMsgUi
import app.ui.screens.ContactUi
import app.ui.screens.ChatRowUi
import app.ui.screens.ChatGestureState
import app.ui.screens.CallContact
import app.ui.screens.CallHistoryEntry

class IndexedLambda(val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        // %02x pads to two digits and prints a negative byte unsigned: 10 gives "0a", -1 gives
        // "ff".
        0 -> "%02x".format(value as Byte)
        1 -> "%02x".format(value as Byte)
        2 -> "%02x".format(value as Byte)
        3 -> (value as GeneratorMood).label
        4 -> (value as WallpaperStyle).label
        5 -> (value as BubbleStyle).label
        6 -> (value as FontFamilyChoice).label
        7 -> (value as ListDensity).label
        8 -> (value as ChatGestureState).id
        // Prefixes the id with "h_", so an entry with id 7 yields "h_7".
        9 -> "h_" + (value as CallHistoryEntry).id
        10 -> (value as CallContact).chatId
        11 -> (value as MessageUi).id
        12 -> (value as MessageUi).id
        13 -> (value as (app.ui.screens.ChatRowUi)).id
        14 -> (value as ContactUi).requestId
        15 -> (value as app.ui.screens.OwnerMsgUi).id
        16 -> {
            val scope = value as DrawScope
            // Draws two soft radial glows, one centred just above the top-left area and one just
            // past the bottom-right corner, then a faint dot grid over them.
            val glowAlphaLocal = ThemeState.glowAlpha()
            val width = scope.size.width
            val height = scope.size.height
            // With a width of 1080 px, this glow is centred at x 162 px and has a radius of 1188
            // px, so it reaches past the right edge.
            scope.drawRect(
                Brush.radialGradient(
                    listOf(ThemeColors.surfaceColor.copy(alpha = glowAlphaLocal * 0.16f), Color.Transparent),
                    center = Offset(width * 0.15f, -height * 0.02f),
                    radius = width * 1.1f
                )
            )
            scope.drawRect(
                Brush.radialGradient(
                    listOf(ThemeColors.warningColor.copy(alpha = glowAlphaLocal * 0.10f), Color.Transparent),
                    center = Offset(width * 1.0f, height * 1.05f),
                    radius = width * 0.9f
                )
            )
            // The step is in dp, so at density 3 it is 84 px. The dots start at 0,0 and stop
            // before the right and bottom edges, and a zero-size scope draws none.
            val gridStep = with(scope) { 28.dp.toPx() }
            var y = 0f
            while (y < scope.size.height) {
                var x = 0f
                while (x < scope.size.width) {
                    scope.drawCircle(
                        color = ThemeColors.surfaceColor.copy(alpha = glowAlphaLocal * 0.05f),
                        radius = with(scope) { 0.7.dp.toPx() },
                        center = Offset(x, y)
                    )
                    x += gridStep
                }
                y += gridStep
            }
        }
        17 -> {
            val scope = value as DrawScope
            val glowAlphaLocal = ThemeState.glowAlpha()
            val lineColor = ThemeColors.surfaceColor.copy(alpha = glowAlphaLocal * 0.045f)
            var y = 0f
            while (y < scope.size.height) {
                scope.drawLine(lineColor, Offset(0f, y), Offset(scope.size.width, y), strokeWidth = 1f)
                // The step is 5 raw pixels, not dp, so a 2400 px tall scope gets 480 lines
                // whatever the density.
                y += 5f
            }
            scope.drawRect(
                Brush.radialGradient(
                    listOf(ThemeColors.warningColor.copy(alpha = glowAlphaLocal * 0.10f), Color.Transparent),
                    center = Offset(scope.size.width * 0.9f, scope.size.height * 0.15f),
                    radius = scope.size.width * 0.9f
                )
            )
        }
        18 -> value as Long
        19 -> {
            val scope = value as DrawScope
            val gridStep = with(scope) { 26.dp.toPx() }
            val dotRadius = with(scope) { 1.1.dp.toPx() }
            val glowAlphaLocal = ThemeState.glowAlpha()
            val dotColor = ThemeColors.surfaceColor.copy(alpha = glowAlphaLocal * 0.12f)
            // Starting at half a step centres each dot in its cell: 26 dp at density 3 is 78 px,
            // so dots sit at 39, 117, 195 px and so on.
            var y = gridStep / 2
            while (y < scope.size.height) {
                var x = gridStep / 2
                while (x < scope.size.width) {
                    scope.drawCircle(dotColor, dotRadius, Offset(x, y))
                    x += gridStep
                }
                y += gridStep
            }
        }
        20 -> {
            val scope = value as DrawScope
            val gridStep = with(scope) { 32.dp.toPx() }
            val glowAlphaLocal = ThemeState.glowAlpha()
            val lineColor = ThemeColors.surfaceColor.copy(alpha = glowAlphaLocal * 0.08f)
            // Vertical lines are drawn first, then horizontal ones, both every 32 dp starting from
            // the top-left corner.
            var x = 0f
            while (x < scope.size.width) {
                scope.drawLine(lineColor, Offset(x, 0f), Offset(x, scope.size.height), strokeWidth = 1f)
                x += gridStep
            }
            var y = 0f
            while (y < scope.size.height) {
                scope.drawLine(lineColor, Offset(0f, y), Offset(scope.size.width, y), strokeWidth = 1f)
                y += gridStep
            }
        }
        else -> {
            // Fallback for any other kind: a diagonal gradient from the top-left to the
            // bottom-right corner, the only drawing branch that ignores glowAlpha.
            val scope = value as DrawScope
            scope.drawRect(
                Brush.linearGradient(
                    listOf(ThemeColors.textColor, ThemeColors.accentColor, ThemeColors.surfaceColor.copy(alpha = 0.1f)),
                    start = Offset(0f, 0f),
                    end = Offset(scope.size.width, scope.size.height)
                )
            )
        }
    }
}
