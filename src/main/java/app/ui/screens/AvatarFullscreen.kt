/*
 * Shows a dark full-screen overlay with a bitmap that the user can pinch-zoom and drag, plus a
 * close button and a hint line. The caller owns `bm` and `failed`, and this function only reads
 * them. When the caller later sets the bitmap, recomposition replaces the loading or failure text
 * with the image. The gesture callback writes zoom and pan into remembered state, and
 * `graphicsLayer` applies that state when drawing. Closing does nothing but call `onClose`, so
 * hiding the overlay is up to the caller.
 */
package app.ui.screens

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

/**
 * Full-screen zoomable avatar viewer. Shows the decoded [bm] while it is
 * available, otherwise a loading or failure note. Pinch to zoom, pan, ✕ to close.
 */
@Composable
internal fun AvatarFullscreen(
    bm: MutableState<Bitmap?>,
    failed: MutableState<Boolean>,
    onClose: () -> Unit,
) {
    // Scale starts at 1, and the gesture callback keeps it between 1 and 6. For example, a scale
    // of 5 pinched by a zoom of 1.5 gives 7.5, which is clamped to 6.
    val scale = remember { androidx.compose.runtime.mutableStateOf(1f) }
    val offset: MutableState<androidx.compose.ui.geometry.Offset> = remember {
        androidx.compose.runtime.mutableStateOf(androidx.compose.ui.geometry.Offset.Zero)
    }
    val state = androidx.compose.foundation.gestures.rememberTransformableState { zoom, pan, _ ->
        scale.value = (scale.value * zoom).coerceIn(1f, 6f)
        // Each pan delta is added to the stored offset as is, in pixels, whatever the current
        // scale.
        offset.value = offset.value + pan
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xF2000000)),
        contentAlignment = Alignment.Center,
    ) {
        val bitmap = bm.value
        // A bitmap takes precedence over the failed flag, so if both are set, the image is shown.
        when {
            bitmap != null -> Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .transformable(state = state)
                    .graphicsLayer {
                        // The states are read inside the `graphicsLayer` block, so scale and
                        // offset take effect at draw time. The Image's layout stays full screen,
                        // and it keeps receiving the transform gestures. Scaling happens around
                        // the layer's default centre origin.
                        scaleX = scale.value
                        scaleY = scale.value
                        translationX = offset.value.x
                        translationY = offset.value.y
                    },
                contentScale = ContentScale.Fit,
            )
            failed.value -> Text("Не удалось загрузить", color = ThemeColors.textColor, fontSize = 12.sp)
            else -> Text("Загрузка…", color = ThemeColors.textColor, fontSize = 12.sp)
        }
        // ✕ close (top-right, respects status bar).
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(16.dp)
                .size(36.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.14f))
                .clickable { onClose() },
            contentAlignment = Alignment.Center,
        ) { Text("✕", color = Color.White, fontSize = 16.sp) }
        // The hint is pinned to the bottom and lifted above the navigation bar, so it does not sit
        // under system buttons.
        Text(
            "Щипок — зум",
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 24.dp),
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 10.sp,
        )
    }
}
