/*
 * Sets GlowState.alpha to a sine pulse on every frame while neon motion is on and lite mode is
 * off; otherwise it fixes alpha at 1 and returns.
 */
package app.theme

import androidx.compose.runtime.withFrameNanos
import kotlin.math.PI
import kotlin.math.sin

suspend fun glowPulseLoop() {
    if (!ThemeState.neonMotion.value || ThemeState.isLite()) {
        GlowState.alpha.value = 1f
        return
    }
    var frame = withFrameNanos { it }
    while (true) {
        // 3 s sine pulse around 0.9
        val phase = (frame % 3_000_000_000L) / 3_000_000_000.0
        // Alpha swings between 0.7 and 1.1; a quarter of the way through each period it peaks at
        // 1.1.
        GlowState.alpha.value = sin(phase * 2.0 * PI).toFloat() * 0.2f + 0.9f
        frame = withFrameNanos { it }
    }
}
