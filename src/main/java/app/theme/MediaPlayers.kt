/*
 * Compose widgets for playing local media files: a clipped video tile and a voice-message bubble
 * with a progress waveform, plus a milliseconds-to-m:ss formatter. All per-file state is
 * remembered under the file's absolute path, so a new file starts with no player, no preview and
 * nothing playing. In the video tile, a tap creates an ExoPlayer, which is attached to the
 * PlayerView through a shared slot and released by a DisposableEffect keyed on that instance. In
 * the bubble, a tap creates a MediaPlayer and sets isPlaying, which starts a loop that polls
 * progress every 300 ms until playback ends.
 */
package app.theme

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import java.io.File
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@Composable
fun CoverVideo(file: File, modifier: Modifier, muted: Boolean, circle: Boolean, autoPlay: Boolean = true) {
    val ctx = LocalContext.current
    val key = file.absolutePath
    // This single slot holds the PlayerView made by the factory, so toggle can attach a player
    // created later. It lives as long as that view, whatever file comes next. Writing to it does
    // not trigger recomposition.
    val playerRef = remember { arrayOfNulls<PlayerView>(1).also { it[0] = null } }
    // Stays null until the first tap; each new value re-keys the DisposableEffect below, which
    // releases the previous instance.
    val player = remember(key) { mutableStateOf<ExoPlayer?>(null) }
    val isPlaying = remember(key) { mutableStateOf(false) }
    // Preview bitmap, null until extraction finishes or when it fails.
    val firstFrame = remember(key) { mutableStateOf<Bitmap?>(null) }

    // preview frame shown until playback starts
    LaunchedEffect(key) {
        // Runs off the main thread; runCatching turns any failure, such as an unreadable file,
        // into null, so no preview is drawn.
        firstFrame.value = withContext(Dispatchers.IO) {
            runCatching {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(file.absolutePath)
                    retriever.getFrameAtTime(0)
                } finally {
                    // Released in finally, so the retriever is freed even when setDataSource or
                    // frame extraction throws.
                    retriever.release()
                }
            }.getOrNull()
        }
    }

    // On a file change or leaving composition, detaches the player from the view so the view stops
    // referencing an instance that the effect below releases.
    DisposableEffect(key) {
        onDispose {
            playerRef[0]?.player = null
            player.value = null
        }
    }

    // The first tap builds and starts the player; later taps pause or resume it, and resuming
    // reapplies the muted volume in case muted has changed since creation.
    fun toggle() {
        val current = player.value
        if (current == null) {
            val exo = ExoPlayer.Builder(ctx).build().apply {
                setMediaItem(MediaItem.fromUri(Uri.fromFile(file)))
                // REPEAT_MODE_ONE loops the clip, and playWhenReady starts it as soon as
                // preparation finishes.
                repeatMode = Player.REPEAT_MODE_ONE
                volume = if (muted) 0f else 1f
                prepare()
                playWhenReady = true
            }
            // Mirrors ExoPlayer's playing state into isPlaying, which hides or shows the play
            // overlay.
            exo.addListener(object : Player.Listener {
                override fun onIsPlayingChanged(value: Boolean) {
                    isPlaying.value = value
                }
            })
            // Attaches right away if the view already exists; otherwise the factory picks up
            // player.value when it creates the view.
            playerRef[0]?.player = exo
            player.value = exo
        } else if (current.isPlaying) current.pause() else { current.volume = if (muted) 0f else 1f; current.play() }
    }

    // Captures the instance before onDispose, so the release hits the old player rather than
    // whatever player.value holds at disposal time.
    DisposableEffect(player.value) {
        val current = player.value
        onDispose {
            current?.release()
            isPlaying.value = false
        }
    }

    Box(
        modifier
            .clip(if (circle) CircleShape else RoundedCornerShape(12.dp))
            .background(Color.Black)
            .clickable { toggle() },
        contentAlignment = Alignment.TopStart
    ) {
        // The factory stores its view in playerRef so toggle can attach a player created after the
        // view.
        AndroidView(
            factory = {
                (PlayerViewFactory(1, playerRef, player)(it) as PlayerView).apply {
                    useController = false
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                    playerRef[0] = this
                }.also { view -> view.player = player.value }
            },
            modifier = Modifier.fillMaxSize()
        )
        // Drawn after the AndroidView, so it covers it until the first tap creates a player.
        if (player.value == null && firstFrame.value != null) {
            Image(
                bitmap = firstFrame.value!!.asImageBitmap(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        }
        // Shown before the first tap and whenever playback is paused.
        if (!isPlaying.value) {
            Box(
                Modifier
                    .align(Alignment.Center)
                    .size(54.dp)
                    .clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Rounded.PlayArrow,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(30.dp)
                )
            }
        }
    }
}

/**
 * A tap while playing stops and releases the MediaPlayer rather than pausing it, so the next tap
 * starts again from the beginning.
 */
@Composable
@JvmName("VoiceBubble")
fun VoiceBubble(file: File, accent: Color, modifier: Modifier = Modifier) {
    val key = file.absolutePath
    val isPlaying = remember(key) { mutableStateOf(false) }
    val position = remember(key) { mutableStateOf(0) }
    // Starts at 1 so the progress division below never divides by zero.
    val duration = remember(key) { mutableStateOf(1) }
    // This plain slot holds the MediaPlayer; writing to it does not trigger recomposition.
    val player = remember(key) { arrayOfNulls<MediaPlayer>(1).also { it[0] = null } }

    // Setting isPlaying to false also ends the polling loop.
    fun stop() { player[0]?.apply { this.stop(); reset(); release() }; player[0] = null; isPlaying.value = false }

    DisposableEffect(key) { onDispose { player[0]?.release(); player[0] = null } }

    // Restarts whenever isPlaying or the file changes. While playing, it samples position and
    // duration every 300 ms and exits once the player reports that it is not playing.
    LaunchedEffect(isPlaying.value, key) {
        while (isPlaying.value) {
            val mediaPlayer = player[0]
            if (mediaPlayer != null) {
                position.value = mediaPlayer.currentPosition
                // coerceAtLeast(1) covers MediaPlayer reporting -1 when the duration is unknown.
                duration.value = mediaPlayer.duration.coerceAtLeast(1)
                if (!mediaPlayer.isPlaying) { isPlaying.value = false; break }
            }
            delay(300)
        }
    }

    fun toggle() {
        if (isPlaying.value) { stop(); return }
        val mediaPlayer = MediaPlayer().apply {
            setDataSource(file.absolutePath)
            // prepare() blocks until the file is ready, so duration is already known on the next
            // line.
            prepare()
            duration.value = this.duration.coerceAtLeast(1)
            // Resetting position to 0 makes the label show the total duration again after the clip
            // plays through.
            setOnCompletionListener { stop(); position.value = 0 }
            start()
        }
        player[0] = mediaPlayer
        // This flips the LaunchedEffect key and starts the progress loop.
        isPlaying.value = true
    }

    // pill-shaped bubble
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White.copy(alpha = 0.06f))
            .clickable { toggle() }
            .padding(horizontal = 10.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // play/pause button
        Box(
            Modifier
                .size(34.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                if (isPlaying.value) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                contentDescription = if (isPlaying.value) "Пауза" else "Играть",
                tint = Color.White,
                modifier = Modifier.size(19.dp)
            )
        }
        Spacer(Modifier.width(9.dp))
        // waveform
        val barCount = 26
        // The fraction played, clamped to 0..1; for example, 4200 of 10000 ms gives 0.42.
        val frac = (position.value.toFloat() / duration.value).coerceIn(0f, 1f)
        Row(
            Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            for (i in 0 until barCount) {
                val x = i.toFloat()
                // amp ranges from 0.35 to 1, so bars are 8.9 to 18 dp tall; for example, i=0 gives
                // sin 0 = 0 and 8.9 dp, while i=2 gives sin 1.8 ≈ 0.97 and about 17.8 dp.
                val amp = 0.35f + 0.65f * kotlin.math.abs(sin(x * 0.9f))
                val barHeight = (4f + amp * 14f).dp
                // Bar 0 is always accent-coloured because 0 <= frac. At frac 0.42, bars 0–10 are
                // accent-coloured, since 11/26 ≈ 0.423 is past it.
                val done = (i.toFloat() / barCount) <= frac
                Box(
                    Modifier
                        .width(2.5.dp)
                        .height(barHeight)
                        .clip(RoundedCornerShape(2.dp))
                        .background(if (done) accent else Color.White.copy(alpha = 0.28f))
                )
            }
        }
        Spacer(Modifier.width(9.dp))
        // After a manual stop, position keeps its last value, so the label shows where playback
        // stopped rather than the total.
        val shown = if (isPlaying.value || position.value > 0) position.value else duration.value
        Text(formatDuration(shown), color = Color.White.copy(alpha = 0.75f), fontSize = 10.sp)
    }
}

/**
 * Integer division drops partial seconds and negative input clamps to 0; for example, 125000 ms
 * gives 125 s, shown as "2:05".
 */
fun formatDuration(ms: Int): String {
    val totalSeconds = (ms / 1000).coerceAtLeast(0)
    return String.format("%d:%02d", totalSeconds / 60, totalSeconds % 60)
}
