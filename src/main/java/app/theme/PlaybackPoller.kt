/*
 * Copies a MediaPlayer's position, duration and playing flag into Compose state every 120 ms for
 * as long as the playing state stays true.
 */
package app.theme

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal object PlaybackPoller {
    suspend fun poll(
        players: Array<MediaPlayer?>,
        isPlayingState: MutableState<Boolean>,
        positionState: MutableState<Int>,
        durationState: MutableState<Int>,
    ) {
        while (isPlayingState.value) {
            // Slot 0 is reread on each tick. A null slot skips the update but keeps the loop
            // running.
            val player = players[0]
            if (player != null) {
                // If a getter throws, the previous value is kept.
                positionState.value = runCatching { player.currentPosition }.getOrDefault(positionState.value)
                // For example, a duration of -1 is stored as 1.
                durationState.value = runCatching { player.duration }.getOrDefault(durationState.value).coerceAtLeast(1)
                // Clearing the flag ends the loop after this tick's delay.
                if (!runCatching { player.isPlaying }.getOrDefault(false)) isPlayingState.value = false
            }
            delay(120)
        }
    }
}
