/*
 * Builds the app's themed Compose widgets and two surface modifiers, coloring each one from
 * ThemeColors and ThemeState at the moment it is composed or built. OnyxBackground paints a
 * layered backdrop behind its content. The buttons, field, card, avatar, pill and icon button each
 * wrap a shaped Row or Box. ThemeState flags and isLite decide whether neon edges, avatar glow,
 * the avatar shape and the bubble style appear. gradientBrush supplies the shared three-color fill
 * used by GradientButton and by the avatar's default. The lowercase and alternate-name functions
 * near the end forward to these composables, filling in defaults the originals lack.
 */
package app.theme

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Box draws its children in declaration order, so the painted Canvas comes first, the caller's
 * content sits above it, and the optional neon edge is drawn last, over the content.
 */
@Composable
fun OnyxBackground(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(ThemeColors.getAccentColor()),
        contentAlignment = Alignment.TopStart
    ) {
        // The Canvas takes the Box's size, and every circle radius scales with width only. On a
        // 1000x2000 px area, the first circle has radius 750 and is centered at (280, 440).
        Canvas(modifier = Modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height

            // Diagonal gradient from the top-left corner to the bottom-right corner, across three
            // theme colors.
            drawRect(
                brush = Brush.linearGradient(
                    colors = listOf(
                        ThemeColors.getAccentColor(),
                        ThemeColors.getTertiaryColor(),
                        ThemeColors.getSurfaceColor()
                    ),
                    start = Offset.Zero,
                    end = Offset(w, h)
                )
            )

            // The three translucent circles blend over the gradient in order, so the later,
            // lower-alpha circles tint what the earlier ones left.
            drawCircle(
                color = ThemeColors.getSurfaceColor().copy(alpha = 0.45f),
                radius = w * 0.75f,
                center = Offset(w * 0.28f, h * 0.22f)
            )

            drawCircle(
                color = ThemeColors.getWarningColor().copy(alpha = 0.38f),
                radius = w * 0.65f,
                center = Offset(w * 0.78f, h * 0.82f)
            )

            drawCircle(
                color = Color.White.copy(alpha = 0.10f),
                radius = w * 0.50f,
                center = Offset(w * 0.52f, h * 0.52f)
            )

            // A 38% black wash over every layer drawn so far dims the gradient and the circles
            // together.
            drawRect(color = ThemeColors.getBlackColor().copy(alpha = 0.38f))

            // Fades from transparent at the top to an 18% warning tint at the bottom edge (h),
            // after the dimming wash, so the tint keeps its strength.
            drawRect(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.Transparent,
                        ThemeColors.getWarningColor().copy(alpha = 0.18f)
                    ),
                    startY = 0f,
                    endY = h
                )
            )
        }
        // Runs in BoxScope, so children can use align against the full-size backdrop.
        content()

        // Shown only when neonEdge is set and lite mode is off. It is a plain bordered Box with no
        // click handling, drawn above the content.
        if (ThemeState.neonEdge.value && !ThemeState.isLite()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .border(
                        BorderStroke(
                            1.5.dp,
                            Brush.linearGradient(
                                listOf(
                                    ThemeColors.getSurfaceColor().copy(alpha = 0.55f),
                                    Color.Transparent,
                                    ThemeColors.getWarningColor().copy(alpha = 0.55f)
                                )
                            )
                        )
                    )
            )
        }
    }
}

/**
 * modifier has no default, so direct callers must pass one; gradientButton and PrimaryButton
 * supply Modifier. When disabled, the gradient becomes a faint white fill, the text turns muted
 * and clickable ignores taps.
 */
@Composable
@JvmName("GradientButton")
fun GradientButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier,
    icon: ImageVector? = null,
    enabled: Boolean = true,
    height: Dp = 52.dp
) {
    val shape = RoundedCornerShape(17.dp)
    // Both branches yield a Brush, so a single background(Brush) call serves both states.
    val bg = if (enabled) gradientBrush() else SolidColor(Color.White.copy(alpha = 0.06f))
    // clip comes before background and clickable, so the fill and the press ripple both follow the
    // 17dp rounded corners.
    Box(
        modifier = modifier.height(height).clip(shape).background(bg).clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Optional icon; it keeps the dark tint even when disabled, while the text switches to
            // the muted color.
            icon?.also { Icon(it, null, modifier = Modifier.size(18.dp), tint = Color(0xFF0A0714)) }
            Text(
                text,
                color = if (enabled) Color(0xFF0A0714) else ThemeColors.getMutedTextColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * height has no default here; the ghostButton and SecondaryButton wrappers pass 52.dp.
 */
@Composable
@JvmName("GhostButton")
fun GhostButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    height: Dp
) {
    val shape = RoundedCornerShape(15.dp)
    // padding comes after clickable, so the 16dp side margins are part of the tap area as well.
    Row(
        modifier = modifier.height(height).clip(shape)
            .background(Color.White.copy(alpha = 0.04f))
            .border(1.dp, ThemeColors.getDividerColor(), shape).clickable(onClick = onClick).padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The spacer is added only together with an icon, so a text-only button has no leading
        // gap.
        icon?.also {
            Icon(it, null, modifier = Modifier.size(17.dp), tint = ThemeColors.getErrorColor())
            Spacer(Modifier.width(8.dp))
        }
        Text(text, color = ThemeColors.getErrorColor(), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Single-line input whose border and fill switch on a locally tracked focus flag. The text itself
 * is hoisted: the caller owns value.
 */
@Composable
@JvmName("OnyxField")
fun OnyxField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    isPassword: Boolean = false,
    trailing: (@Composable () -> Unit)? = null
) {
    // Remembered across recompositions. onFocusChanged below writes it, and that write recomposes
    // the row with the focused border and fill.
    val focused = remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(15.dp)
    val border = if (focused.value) ThemeColors.getSurfaceColor().copy(alpha = 0.6f) else ThemeColors.getDividerColor()
    val bg = if (focused.value) ThemeColors.getSurfaceColor().copy(alpha = 0.07f) else Color.White.copy(alpha = 0.04f)
    Row(
        modifier = modifier.fillMaxWidth().height(52.dp).clip(shape)
            .background(bg).border(1.dp, border, shape).padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon?.also {
            Icon(it, null, modifier = Modifier.size(18.dp), tint = ThemeColors.getTextColor())
            Spacer(Modifier.width(10.dp))
        }
        // weight(1f) gives the text area whatever width is left after the icon and the trailing
        // slot. The Box stacks the label beneath the text field.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // The label acts as a placeholder and hides once value is non-empty. If the caller
            // does not feed onValueChange back into value, the label stays visible.
            if (value.isEmpty()) Text(label, color = ThemeColors.getMutedTextColor(), fontSize = 14.sp)
            // PasswordVisualTransformation only masks what is displayed; onValueChange still
            // receives the real characters.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth().onFocusChanged { focused.value = it.isFocused },
                textStyle = TextStyle(color = ThemeColors.getErrorColor(), fontSize = 14.sp),
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                singleLine = true,
                visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
                cursorBrush = SolidColor(ThemeColors.getBubbleColor())
            )
        }
        // Placed after the weighted Box, so the trailing content keeps its own width at the right
        // end of the row.
        trailing?.invoke()
    }
}

/**
 * The default borderColor is read from ThemeColors at each call. Padding comes after clip and
 * border, so the content sits 14dp inside the outline.
 */
@Composable
@JvmName("GlassCard")
fun GlassCard(
    modifier: Modifier = Modifier,
    radius: Dp = 20.dp,
    borderColor: Color = ThemeColors.getDividerColor(),
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier.clip(RoundedCornerShape(radius))
            .background(ThemeColors.getTertiaryColor().copy(alpha = 0.87f))
            .border(1.dp, borderColor, RoundedCornerShape(radius))
            .padding(14.dp),
        contentAlignment = Alignment.TopStart
    ) { content() }
}

/**
 * Stacks a shaped base (shadow, fill, image or initial), an optional gradient ring, a bottom-end
 * badge and a top-start dot, all inside a Box of the given size.
 */
@Composable
@JvmName("OnyxAvatar")
fun OnyxAvatar(
    name: String,
    size: Dp = 46.dp,
    brush: Brush = gradientBrush(),
    hasBadge: Boolean = false,
    showDot: Boolean = false,
    dotColor: Color = ThemeColors.getDangerColor(),
    url: String? = null
) {
    // Keyed by url, so a new url starts again from null and shows the initial until the
    // LaunchedEffect, which also restarts on url change, fills the state.
    val bitmap = remember(url) { mutableStateOf<Bitmap?>(null) }
    // Loads the avatar picture for the given url into the state.
    LaunchedEffect(url) { BitmapLoader.load(url, bitmap) }
    val glowOn = ThemeState.avatarGlow.value
    // The rounded variant uses a third of the size as its corner radius: 46dp gives about 15.33dp
    // corners.
    val shapeStyle = if (ThemeState.avatarCircle.value) CircleShape else RoundedCornerShape(size / 3)
    // A 12dp shadow only when glow is on and lite mode is off; a 0dp elevation draws no shadow.
    val glow = if (glowOn && !ThemeState.isLite()) 12.dp else 0.dp
    Box(modifier = Modifier.size(size), contentAlignment = Alignment.TopStart) {
        // shadow precedes clip, so the glow is drawn outside the clipped shape rather than cut off
        // by it.
        Box(
            modifier = Modifier.size(size)
                .shadow(glow, shapeStyle, ambientColor = ThemeColors.getSurfaceColor(), spotColor = ThemeColors.getWarningColor())
                .clip(shapeStyle).background(brush).border(1.dp, Color.White.copy(alpha = 0.18f), shapeStyle),
            contentAlignment = Alignment.Center
        ) {
            val loaded = bitmap.value
            if (loaded != null)
                // Crop fills the whole shape, and the clip trims the image to the same circle or
                // rounded square.
                Image(loaded.asImageBitmap(), null, modifier = Modifier.fillMaxSize().clip(shapeStyle), contentScale = ContentScale.Crop)
            else
                Text(name.take(1).uppercase(), color = Color(0xFF0A0A12), fontSize = (size.value * 0.36f).sp, fontWeight = FontWeight.Bold)
        }
        // Uses the same condition as the shadow, so the gradient ring and the glow always appear
        // together.
        if (glowOn && !ThemeState.isLite()) {
            Box(
                modifier = Modifier.size(size).border(
                    1.5.dp,
                    Brush.linearGradient(listOf(ThemeColors.getBubbleColor(), ThemeColors.getSurfaceColor(), ThemeColors.getWarningColor())),
                    shapeStyle
                )
            )
        }
        // The badge is 27% of the avatar size, 46dp giving 12.42dp, while the dot below stays at a
        // fixed 9dp.
        if (hasBadge) Box(
            modifier = Modifier.align(Alignment.BottomEnd).size(size * 0.27f).clip(CircleShape)
                .background(ThemeColors.getBorderColor()).border(2.dp, ThemeColors.getSecondaryColor(), CircleShape)
        )
        if (showDot) Box(
            modifier = Modifier.align(Alignment.TopStart).size(9.dp).clip(CircleShape).background(dotColor)
        )
    }
}

/**
 * RoundedCornerShape(50) is 50 percent corners, which makes fully round pill ends. fontSize has no
 * default and is taken as sp.
 */
@Composable
@JvmName("OnyxPill")
fun OnyxPill(text: String, color: Color, bg: Color = Color.White.copy(alpha = 0.05f), icon: ImageVector? = null, borderColor: Color = ThemeColors.getDividerColor(), fontSize: Int) {
    val shape = RoundedCornerShape(50)
    Row(
        modifier = Modifier.clip(shape).background(bg).border(1.dp, borderColor, shape)
            .padding(horizontal = 9.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon?.also { Icon(it, null, modifier = Modifier.size(12.dp), tint = color) }
        Text(text, color = color, fontSize = fontSize.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * A fixed 38dp tap target with no fill; the 12dp clip only shapes the press ripple.
 */
@Composable
@JvmName("IconButtonGhost")
fun IconButtonGhost(icon: ImageVector, onClick: () -> Unit, tint: Color = ThemeColors.getTextColor(), iconSize: Dp = 20.dp) {
    Box(
        modifier = Modifier.size(38.dp).clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) { Icon(icon, null, modifier = Modifier.size(iconSize), tint = tint) }
}

/**
 * Not composable, so it reads the theme colors each time it is called. With no start or end given,
 * linearGradient spans the drawn area diagonally.
 */
fun gradientBrush(): Brush {
    return Brush.linearGradient(
        colors = listOf(ThemeColors.getBubbleColor(), ThemeColors.getSurfaceColor(), ThemeColors.getWarningColor())
    )
}

// The names the screens call these widgets by.

@Composable
fun onyxBackground(modifier: Modifier, content: @Composable BoxScope.() -> Unit) = OnyxBackground(modifier, content)

/**
 * Forwards with Modifier as the default that GradientButton itself lacks.
 */
@Composable
fun gradientButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, icon: ImageVector? = null, enabled: Boolean = true, height: Dp = 52.dp) =
    GradientButton(text, onClick, modifier, icon, enabled, height)

/**
 * Same forwarding as gradientButton, under another name.
 */
@Composable
fun PrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, icon: ImageVector? = null, enabled: Boolean = true, height: Dp = 52.dp) =
    GradientButton(text, onClick, modifier, icon, enabled, height)

/**
 * Supplies the 52dp height that GhostButton requires.
 */
@Composable
fun ghostButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, icon: ImageVector? = null, height: Dp = 52.dp) =
    GhostButton(text, onClick, modifier, icon, height)

/**
 * Identical to ghostButton, under another name.
 */
@Composable
fun SecondaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, icon: ImageVector? = null, height: Dp = 52.dp) =
    GhostButton(text, onClick, modifier, icon, height)

/**
 * placeholder is passed on as OnyxField's label.
 */
@Composable
fun onyxField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    isPassword: Boolean = false,
    trailing: (@Composable () -> Unit)? = null
) = OnyxField(value, onValueChange, placeholder, modifier, icon, keyboardType, isPassword, trailing)

/**
 * Always uses the default Modifier, no icon and no trailing slot; secure turns on password
 * masking.
 */
@Composable
fun appTextField(value: String, onValueChange: (String) -> Unit, placeholder: String, keyboard: KeyboardType = KeyboardType.Text, secure: Boolean = false) =
    OnyxField(value, onValueChange, placeholder, keyboardType = keyboard, isPassword = secure)

/**
 * Badge and dot stay off; avatarUrl becomes the url that triggers bitmap loading.
 */
@Composable
fun onyxAvatar(initial: String, size: Dp = 46.dp, brush: Brush = gradientBrush(), avatarUrl: String? = null) =
    OnyxAvatar(initial, size, brush, url = avatarUrl)

/**
 * Uses the default gradient and no url, so it always shows the letter.
 */
@Composable
fun LetterAvatar(letter: String, size: Dp) = OnyxAvatar(letter, size)

/**
 * The receiver string becomes the avatar's name; the url stays null.
 */
@Composable
fun String.letterAvatar(size: Dp, brush: Brush) = OnyxAvatar(this, size, brush)

/**
 * Forwards every argument in the same order.
 */
@Composable
fun onyxPill(text: String, color: Color, bg: Color = Color.White.copy(alpha = 0.05f), icon: ImageVector? = null, borderColor: Color = ThemeColors.getDividerColor(), fontSize: Int) =
    OnyxPill(text, color, bg, icon, borderColor, fontSize)

/**
 * tone becomes the tint; iconSize stays at its 20dp default.
 */
@Composable
fun iconButtonGhost(icon: ImageVector, onClick: () -> Unit, tone: Color = ThemeColors.getTextColor()) =
    IconButtonGhost(icon, onClick, tone)

/**
 * Translucent card: [brush] (or the tint) as fill and a [glowWidth] outline in the tint. The
 * outline follows the glow setting and the neon pulse, read while drawing so the pulse only
 * redraws; lite mode keeps it steady.
 */
fun Modifier.glass(tint: Color, shape: Dp, glowWidth: Dp, tintAlpha: Float, brush: Brush?): Modifier =
    clip(RoundedCornerShape(shape))
        .background(brush ?: SolidColor(tint.copy(alpha = tintAlpha * 0.2f)))
        .drawBehind {
            // Lite mode fixes the factor at 1. Otherwise it is getGlowAlpha times the pulse, e.g.
            // 0.5 × 0.9 = 0.45, which gives alpha 0.36 for tintAlpha 0.8. coerceIn caps any
            // product above 1. Without a brush, the fill alpha is tintAlpha × 0.2.
            val glow = if (ThemeState.isLite()) 1f else ThemeState.getGlowAlpha() * GlowState.alpha.value
            // A stroke is centered on its path, so the rectangle is inset by half the width to
            // keep the full line inside the clip. At 2dp and density 3, w is 6px: the rect starts
            // at (3, 3) and is 6px smaller each way.
            val w = glowWidth.toPx()
            drawRoundRect(
                color = tint.copy(alpha = (tintAlpha * glow).coerceIn(0f, 1f)),
                topLeft = Offset(w / 2, w / 2),
                size = Size(size.width - w, size.height - w),
                cornerRadius = CornerRadius(shape.toPx()),
                style = Stroke(w)
            )
        }

/**
 * Message bubble in the chosen bubble style, corner radius and stroke width. Outgoing bubbles
 * take the first neon color, incoming ones the second.
 */
fun Modifier.bubbleSurface(outgoing: Boolean): Modifier {
    // Radius, tone and stroke are read once, when the modifier is built; the returned chain does
    // not read them again while drawing.
    val shape = RoundedCornerShape(ThemeState.getBubbleRadiusOrDefault())
    val tone = if (outgoing) ThemeColors.getScrimColor() else ThemeColors.getWarningColor()
    val stroke = ThemeState.getStrokeWidth()
    // Used as the return expression, so the when must cover every BubbleStyle. GLASS ignores tone
    // and stroke, OUTLINE draws no fill, and SOLID has no border. The NEON border alpha is 0.85 ×
    // glow: for example, 0.6 gives 0.51.
    return when (ThemeState.bubbleStyle.value) {
        BubbleStyle.NEON -> clip(shape).background(tone.copy(alpha = 0.12f))
            .border(stroke, tone.copy(alpha = 0.85f * ThemeState.getGlowAlpha()), shape)
        BubbleStyle.GLASS -> clip(shape).background(Color.White.copy(alpha = 0.08f))
            .border(1.dp, Color.White.copy(alpha = 0.16f), shape)
        BubbleStyle.OUTLINE -> clip(shape).border(stroke, tone, shape)
        BubbleStyle.SOLID -> clip(shape).background(tone.copy(alpha = 0.55f))
    }
}
