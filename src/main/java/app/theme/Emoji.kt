/*
 * Detects short strings made only of emoji-like symbols and draws an emoji with a looping scale or
 * rotation, or as plain text in lite mode. isSingleEmoji decides which text qualifies, and
 * AnimatedEmoji derives a stable animation style from the emoji's hash. All four animated values
 * run on one infinite transition, although each style reads only one or two of them.
 */
package app.theme

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.TextUnit

/**
 * Matches runs of other-symbol and modifier-symbol code points plus the variation selector,
 * zero-width joiner and combining keycap, so joined sequences count as one match.
 */
val emojiPattern = Regex("^[\\p{So}\\p{Sk}\\uFE0F\\u200D\\u20E3]+$")

fun isSingleEmoji(text: String): Boolean {
    val trimmed = text.trim()
    // The 12-character cap counts UTF-16 units, so a long joined sequence fails, while several
    // short emoji in a row still pass.
    return trimmed.isNotEmpty() && trimmed.length <= 12 && emojiPattern.matches(trimmed)
}

@Composable
@JvmName("AnimatedEmoji")
fun AnimatedEmoji(emoji: String, fontSize: TextUnit, modifier: Modifier = Modifier) {
    // Lite mode shows static text and returns before any transition is created.
    if (ThemeState.isLite()) {
        Box(contentAlignment = Alignment.Center) { Text(text = emoji, fontSize = fontSize) }
        return
    }
    // The emoji's hash picks one of the animation styles, so the same emoji always animates alike
    val style = kotlin.math.abs(emoji.hashCode()) % 5
    val transition = rememberInfiniteTransition(label = "emoji")
    // Reverse repeat swings each value between its bounds, so pulse goes from 1 to 1.1 and back
    // every 1300 ms.
    val scaleA by transition.animateFloat(
        initialValue = 1f,
        targetValue = 1.1f,
        animationSpec = infiniteRepeatable(tween(650, easing = LinearEasing), RepeatMode.Reverse),
        label = "pulse",
    )
    val scaleB by transition.animateFloat(
        initialValue = 0.93f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(tween(1100, easing = LinearEasing), RepeatMode.Reverse),
        label = "breathe",
    )
    val rotA by transition.animateFloat(
        initialValue = -8f,
        targetValue = 8f,
        animationSpec = infiniteRepeatable(tween(900, easing = LinearEasing), RepeatMode.Reverse),
        label = "wobble",
    )
    val rotB by transition.animateFloat(
        initialValue = -14f,
        targetValue = 14f,
        animationSpec = infiniteRepeatable(tween(1300, easing = LinearEasing), RepeatMode.Reverse),
        label = "spin",
    )
    val animationModifier = when (style) {
        0 -> Modifier.scale(scaleA)
        1 -> Modifier.scale(scaleB)
        2 -> Modifier.scale(scaleA).rotate(rotA)
        3 -> Modifier.scale(scaleB).rotate(rotB)
        else -> Modifier.scale(scaleA).rotate(rotA)
    }
    Box(contentAlignment = Alignment.Center) {
        Text(
            text = emoji,
            fontSize = fontSize,
            modifier = Modifier.align(Alignment.Center).then(animationModifier),
        )
    }
}
