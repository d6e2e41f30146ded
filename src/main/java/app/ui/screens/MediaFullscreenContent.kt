/*
 * Draws a nearly opaque fullscreen overlay for one media item, picking what to show from
 * caller-owned states. The order is a bitmap first, then a video view for a fallback file, then an
 * error note, then a loading note. When a loader later sets the bitmap or file, recomposition
 * switches the overlay's content. Taps close the overlay, and a close hint stays at the bottom.
 */
package app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.theme.ThemeColors
import java.io.File

/**
 * The zoom modifier is chained after fillMaxSize on the image only, so the video view and the
 * texts ignore it.
 */
@Composable
fun MediaFullscreenContent(
    onClose: () -> Unit,
    bitmapState: MutableState<Bitmap?>,
    errorState: MutableState<Boolean>,
    fallbackFileState: MutableState<File?>,
    zoom: Modifier = Modifier,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xF2000000))
            .clickable { onClose() },
        contentAlignment = Alignment.Center
    ) {
        val fullBitmap = bitmapState.value
        val fallbackFile = fallbackFileState.value
        // Branch order is the priority: a bitmap hides a fallback file, and the error note appears
        // only when neither is set.
        when {
            fullBitmap != null -> {
                Image(
                    bitmap = fullBitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().then(zoom),
                    contentScale = ContentScale.Fit
                )
            }
            fallbackFile != null -> {
                // The view factory is recreated only when the file changes
                val factory = remember(fallbackFile) {
                    { context: Context ->
                        VideoView(context).apply {
                            setVideoPath(fallbackFile.absolutePath)
                            // Playback starts as soon as the view is created, so each new file
                            // begins playing without further calls.
                            start()
                        }
                    }
                }
                // Keyed on the file too, so a new file gets a new view from the new factory.
                key(fallbackFile) {
                    AndroidView(
                        factory = factory,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
            // The error flag is checked only after both sources are null, so a late bitmap
            // replaces the error note.
            errorState.value -> {
                Text("Не удалось загрузить", color = ThemeColors.textColor, fontSize = 12.sp)
            }
            else -> {
                Text("Загрузка…", color = ThemeColors.textColor, fontSize = 12.sp)
            }
        }
        // Drawn after the content, so it sits on top, and navigationBarsPadding keeps it above the
        // system navigation bar.
        Text(
            "Нажмите, чтобы закрыть",
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 24.dp),
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 10.sp
        )
    }
}
