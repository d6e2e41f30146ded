package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

/**
 * App theme:
 *  - font scale folds into LocalDensity so every sp respects the setting;
 *  - glow pulses via [glowPulseLoop], never in lite mode or with neon motion off.
 */
@Composable
fun OnyxTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Runs after the first composition, so the initial frames show ThemeState defaults.
    LaunchedEffect(Unit) { loadTheme(context) }
    val baseDensity = LocalDensity.current
    // Rebuilt when the text scale changes: 120 with a system fontScale of 1.0 gives 1.2.
    val scaledDensity = remember(baseDensity, ThemeState.textScale.value) {
        Density(
            density = baseDensity.density,
            fontScale = baseDensity.fontScale * ThemeState.textScale.value / 100f,
        )
    }
    // Keyed on both flags, so toggling either cancels the loop and restarts it. When disabled, the
    // restart sets alpha to 1.
    LaunchedEffect(ThemeState.neonMotion.value, ThemeState.isLite()) { glowPulseLoop() }
    CompositionLocalProvider(LocalDensity provides scaledDensity, content = content)
}
