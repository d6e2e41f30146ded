package app.theme

import androidx.compose.runtime.mutableStateOf

/** Current neon pulse factor, written every frame by [glowPulseLoop] (1 when the pulse is off). */
object GlowState {
    val alpha = mutableStateOf(1f)
}
