package app.modifiers

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

fun Modifier.clipRounded(radius: Dp): Modifier = clip(RoundedCornerShape(radius))

/** [modifier] with a [width] border in [color] on corners of [radius]. */
fun roundedBorder(radius: Dp, modifier: Modifier, width: Dp, color: Color): Modifier =
    modifier.border(width, color, RoundedCornerShape(radius))
