/*
 * Runs one of three settings operations on the shared ThemeState, chosen by actionId. Id 0
 * re-applies the current generator mood. Id 1 resets every theme field listed, recolours and
 * saves. Any other id drops the custom wallpaper and returns to the theme background.
 */
package app.ui.screens

import android.content.Context
import app.theme.ListDensity
import app.theme.BubbleStyle
import app.theme.GeneratorMood
import app.theme.ColorSource
import app.theme.CornerStyle
import app.theme.FontFamilyChoice
import app.theme.WallpaperStyle
import app.theme.ThemeColors
import app.theme.ThemePreset
import app.theme.ThemeState

class SettingsAction(private val context: Context, private val actionId: Int) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            // This passes the mood already stored, so the result depends on the value genMood
            // holds right now.
            0 -> ThemeState.applyMood(context, ThemeState.genMood.value)
            // These values overwrite the user's current choices. Custom colours and the wallpaper
            // are set to null, the palette becomes CYBER_VOLT, and generated-theme flags are
            // cleared.
            1 -> {
                ThemeState.palette.value = ThemePreset.CYBER_VOLT
                ThemeState.shape.value = CornerStyle.ROUNDED
                ThemeState.strokeWidth.value = 3
                ThemeState.customAccent.value = null
                ThemeState.customSecond.value = null
                ThemeState.customBg.value = null
                ThemeState.appBackgroundMode.value = ColorSource.PALETTE
                ThemeState.backgroundStyle.value = WallpaperStyle.THEME
                ThemeState.wallpaperUri.value = null
                ThemeState.wallpaperDim.value = 45
                ThemeState.bubbleStyle.value = BubbleStyle.NEON
                ThemeState.bubbleRadius.value = -1
                ThemeState.glow.value = 100
                ThemeState.textScale.value = 100
                ThemeState.font.value = FontFamilyChoice.SANS
                ThemeState.density.value = ListDensity.NORMAL
                ThemeState.showAvatars.value = true
                ThemeState.avatarCircle.value = false
                ThemeState.showTime.value = true
                ThemeState.generated.value = false
                ThemeState.generatedTitle.value = null
                ThemeState.genMood.value = GeneratorMood.RANDOM
                ThemeState.neonMotion.value = true
                ThemeState.avatarGlow.value = true
                ThemeState.neonEdge.value = true
                // The palette is applied only after all fields are set, so the colours follow the
                // reset values. savePrefs comes last so the persisted settings match the applied
                // ones.
                ThemeColors.applyPalette(ThemeState.getPalette())
                ThemeState.savePrefs(context)
            }
            else -> {
                ThemeState.wallpaperUri.value = null
                // The cleared wallpaper is saved before setBackgroundStyle switches the background
                // to THEME.
                ThemeState.savePrefs(context)
                ThemeState.setBackgroundStyle(context, WallpaperStyle.THEME)
            }
        }
    }
}

