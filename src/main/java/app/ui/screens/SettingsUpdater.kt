/*
 * Applies one settings change to ThemeState; the index fixed at construction picks which setting.
 * The instance is a (Any?) -> Unit, so it can serve directly as a setting's callback. Each branch
 * casts value to the type its setting expects, so a value of another type throws. Most branches
 * write a single ThemeState field and then call savePrefs. The wallpaper, mood and
 * background-style branches go through ThemeState helpers instead.
 */
package app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.theme.ListDensity
import app.theme.BubbleStyle
import app.theme.GeneratorMood
import app.theme.ColorSource
import app.theme.FontFamilyChoice
import app.theme.WallpaperStyle
import app.theme.ThemeColors
import app.theme.ThemeState

class SettingsUpdater(
    private val context: Context,
    private val index: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Any index outside 0..16, negative ones included, falls through to the AMOLED toggle.
        when (index) {
            0 -> {
                // Only this branch accepts null; a null pick changes nothing.
                val picked = value as Uri?
                if (picked != null) {
                    // Taking the persistable grant keeps read access to the picked URI across
                    // restarts. A SecurityException thrown by a provider that offers no such grant
                    // is swallowed, and the URI is stored anyway.
                    runCatching {
                        context.contentResolver.takePersistableUriPermission(
                            picked,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    }

                    ThemeState.wallpaperUri.value = picked.toString()
                    ThemeState.savePrefs(context)

                    ThemeState.setBackgroundStyle(
                        context,
                        WallpaperStyle.PHOTO
                    )
                }
            }

            1 ->
                ThemeState.applyMood(context, value as GeneratorMood)

            2 -> {
                ThemeState.lite.value = value as Boolean
                ThemeState.savePrefs(context)
            }

            3 -> {
                ThemeState.neonMotion.value = value as Boolean
                ThemeState.savePrefs(context)
            }

            4 -> {
                ThemeState.avatarGlow.value = value as Boolean
                ThemeState.savePrefs(context)
            }

            5 -> {
                ThemeState.neonEdge.value = value as Boolean
                ThemeState.savePrefs(context)
            }

            6 -> {
                // Clamped to 0..100, so 140 becomes 100 and -5 becomes 0.
                ThemeState.glow.value = (value as Int).coerceIn(0, 100)
                ThemeState.savePrefs(context)
            }

            7 -> ThemeState.setBackgroundStyle(
                context,
                value as WallpaperStyle
            )

            8 -> {
                // Dim is capped lower, at 80, so 95 is stored as 80.
                ThemeState.wallpaperDim.value = (value as Int).coerceIn(0, 80)
                ThemeState.savePrefs(context)
            }

            9 -> {
                ThemeState.bubbleStyle.value = value as BubbleStyle
                ThemeState.savePrefs(context)
            }

            10 -> {
                // The radius stays within 0..30, so 45 is stored as 30.
                ThemeState.bubbleRadius.value = (value as Int).coerceIn(0, 30)
                ThemeState.savePrefs(context)
            }

            11 -> {
                // Scale is clamped to 85..125, so 70 is stored as 85.
                ThemeState.textScale.value = (value as Int).coerceIn(85, 125)
                ThemeState.savePrefs(context)
            }

            12 -> {
                ThemeState.font.value = value as FontFamilyChoice
                ThemeState.savePrefs(context)
            }

            13 -> {
                ThemeState.density.value = value as ListDensity
                ThemeState.savePrefs(context)
            }

            14 -> {
                ThemeState.showAvatars.value = value as Boolean
                ThemeState.savePrefs(context)
            }

            15 -> {
                ThemeState.avatarCircle.value = value as Boolean
                ThemeState.savePrefs(context)
            }

            16 -> {
                ThemeState.showTime.value = value as Boolean
                ThemeState.savePrefs(context)
            }

            else -> {
                val enabled = value as Boolean

                // True selects AMOLED. False returns to CUSTOM when ThemeState reports a generated
                // theme, and to PALETTE otherwise.
                ThemeState.appBackgroundMode.value =
                    if (enabled) ColorSource.AMOLED
                    else if (ThemeState.isGenerated())
                        ColorSource.CUSTOM
                    else
                        ColorSource.PALETTE

                // ThemeState's palette is pushed to ThemeColors after the mode changes, and only
                // then are the prefs saved.
                ThemeColors.applyPalette(ThemeState.getPalette())
                ThemeState.savePrefs(context)
            }
        }
    }
}

