/*
 * Paints the chat screen's backdrop as a Modifier extension, choosing one of five looks from
 * ThemeState's current background style. Colors come from ThemeColors' accent and secondary
 * getters, and most overlay strengths are scaled by ThemeState.getGlowAlpha(). For the photo
 * style, the wallpaper URI is decoded on the IO dispatcher into a remembered bitmap state. The
 * draw pass reads that state, scales the image to cover the area, then lays a dim layer on top.
 */
package app.theme

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ====================================================================================
//  ChatBackgrounds.kt - chat background renderers.
//  Styles: THEME gradients (normal + lite), DOTS, GRID, GRADIENT, PHOTO.
// ====================================================================================

@Composable
fun Modifier.chatBackground(): Modifier {
    val context = LocalContext.current
    val style = ThemeState.getBackgroundStyle()
    val wallpaperUri = ThemeState.wallpaperUri.value
    // Keyed on the URI, so a new wallpaper starts from null and the old bitmap is not drawn while
    // the new one decodes.
    val photoBmp = remember(wallpaperUri) { mutableStateOf<ImageBitmap?>(null) }
    // Reruns whenever the URI or the style changes. Any style other than PHOTO, or a null or blank
    // URI, sets the bitmap back to null.
    LaunchedEffect(wallpaperUri, style) {
        photoBmp.value = if (style == WallpaperStyle.PHOTO && !wallpaperUri.isNullOrBlank()) {
            withContext(Dispatchers.IO) {
                // A thrown error while opening or decoding, a null stream or undecodable data all
                // end as a null bitmap, so the photo style then shows only its color layers.
                runCatching {
                    context.contentResolver.openInputStream(Uri.parse(wallpaperUri))?.use { stream ->
                        BitmapFactory.decodeStream(stream)?.asImageBitmap()
                    }
                }.getOrNull()
            }
        } else null
    }

    return when (style) {
        WallpaperStyle.THEME -> {
            // Lite mode uses a plain vertical gradient without the radial glow layer.
            if (ThemeState.isLite()) {
                background(
                    Brush.verticalGradient(
                        listOf(ThemeColors.getSecondaryColor(), ThemeColors.getAccentColor()),
                    ),
                )
            } else {
                // The two drawBehind layers stack in modifier order: the radial gradient is
                // painted first and the glow circles over it.
                this
                    .drawBehind {
                        // The center sits above the top edge, at minus 10% of the height, with a
                        // fixed 1600px radius; the default clamp tile mode keeps the accent color
                        // beyond that distance.
                        drawRect(Brush.radialGradient(
                            colors = listOf(
                                ThemeColors.getSecondaryColor(),
                                ThemeColors.getAccentColor()
                            ),
                            center = Offset(size.width * 0.5f, size.height * -0.1f),
                            radius = 1600f,
                        ))
                    }
                    .drawBehind {
                        val w = size.width
                        val h = size.height
                        // The accent glow follows the glow setting: at glow 50 its alpha is 0.26 ×
                        // 0.5 = 0.13, while the secondary circle keeps a fixed 0.22.
                        val glow = ThemeColors.getAccentColor().copy(alpha = 0.26f * ThemeState.getGlowAlpha())
                        val inner = ThemeColors.getSecondaryColor().copy(alpha = 0.22f)
                        drawCircle(glow, radius = w * 0.72f, center = Offset(w * 0.2f, h * 0.18f))
                        drawCircle(inner, radius = h * 0.28f, center = Offset(w * 0.78f, h * 0.78f))
                    }
            }
        }

        // Dots go over the gradient every 24px from the top-left corner, so a 240px-wide area gets
        // columns at x = 0, 24, ..., 216, ten in all; at glow 0 their alpha is 0.
        WallpaperStyle.DOTS -> this
            .background(Brush.verticalGradient(listOf(ThemeColors.getSecondaryColor(), ThemeColors.getAccentColor())))
            .drawBehind {
                val s = 24f
                val r = 1.6f
                var y = 0f
                while (y < size.height) {
                    var x = 0f
                    while (x < size.width) {
                        drawCircle(Color.White.copy(alpha = 0.06f * ThemeState.getGlowAlpha()), radius = r, center = Offset(x, y))
                        x += s
                    }
                    y += s
                }
            }

        // Lines are 1px wide and 28px apart, vertical ones first and then horizontal, with alpha
        // 0.05 times the glow factor.
        WallpaperStyle.GRID -> this
            .background(Brush.verticalGradient(listOf(ThemeColors.getSecondaryColor(), ThemeColors.getAccentColor())))
            .drawBehind {
                val s = 28f
                val color = Color.White.copy(alpha = 0.05f * ThemeState.getGlowAlpha())
                var xx = 0f
                while (xx < size.width) {
                    drawLine(color, Offset(xx, 0f), Offset(xx, size.height), strokeWidth = 1f)
                    xx += s
                }
                var yy = 0f
                while (yy < size.height) {
                    drawLine(color, Offset(0f, yy), Offset(size.width, yy), strokeWidth = 1f)
                    yy += s
                }
            }

        WallpaperStyle.GRADIENT -> this
            .background(ThemeColors.getAccentColor())
            .drawBehind {
                val w = size.width
                val h = size.height
                val a = ThemeColors.getSecondaryColor().copy(alpha = 0.30f * ThemeState.getGlowAlpha())
                val b = ThemeColors.getAccentColor().copy(alpha = 0.22f)
                drawCircle(a, radius = w * 0.55f, center = Offset(w * 0.18f, h * 0.14f))
                drawCircle(b, radius = w * 0.42f, center = Offset(w * 0.84f, h * 0.82f))
            }

        // The color layers are drawn first, so they still show while the bitmap loads or when
        // decoding failed.
        WallpaperStyle.PHOTO -> this
            .background(ThemeColors.getAccentColor())
            .drawBehind {
                val w = size.width
                val h = size.height
                drawCircle(ThemeColors.getAccentColor().copy(alpha = 0.14f), radius = w * 0.6f, center = Offset(w * 0.2f, h * 0.2f))
                drawCircle(ThemeColors.getSecondaryColor().copy(alpha = 0.12f), radius = w * 0.5f, center = Offset(w * 0.78f, h * 0.7f))
                photoBmp.value?.let { bmp ->
                    val dw = size.width.coerceAtLeast(1f)
                    val dh = size.height.coerceAtLeast(1f)
                    // The larger ratio makes the image cover the area, centered, with the overflow
                    // cropped. A 1000x500 bitmap on a 400x800 area gives scale max(0.4, 1.6) = 1.6
                    // and size 1600x800, with left = (400 - 1600) / 2 = -600 and top = 0.
                    val scale = max(dw / bmp.width, dh / bmp.height)
                    val sw = bmp.width * scale
                    val sh = bmp.height * scale
                    val left = (dw - sw) / 2f
                    val top = (dh - sh) / 2f
                    drawImage(
                        image = bmp,
                        dstOffset = IntOffset(left.toInt(), top.toInt()),
                        dstSize = IntSize(sw.toInt().coerceAtLeast(1), sh.toInt().coerceAtLeast(1)),
                        alpha = 1f,
                    )
                }
                // Clamped to 0..90 percent, so the overlay is never fully opaque; the default 45
                // paints black at alpha 0.45 over the photo.
                val dim = ThemeState.wallpaperDim.value.coerceIn(0, 90)
                if (dim > 0) {
                    drawRect(Color.Black.copy(alpha = dim / 100f))
                }
            }
    }
}
