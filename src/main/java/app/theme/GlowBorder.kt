package app.theme

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Clips to corners of [radius] dp. */
fun Modifier.clipRounded(radius: Float): Modifier = clip(RoundedCornerShape(radius.dp))

/** [modifier] with a [width] border in [color] on corners of [radius] dp. */
fun glowBorder(radius: Float, modifier: Modifier, width: Dp, color: Color): Modifier =
    modifier.border(width, color, RoundedCornerShape(radius.dp))
