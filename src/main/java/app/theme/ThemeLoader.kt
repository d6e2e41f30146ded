/*
 * Reads the saved theme settings from the onyx_theme SharedPreferences into ThemeState and then
 * applies the resulting palette to ThemeColors. Each enum setting is stored as a key string and
 * matched against its entries' key; a missing or unknown key falls back to a fixed default.
 * Numeric settings are clamped into fixed ranges. The palette is applied last, after every
 * ThemeState field above has been set.
 */
package app.theme

import android.app.ActivityManager
import android.content.Context

fun loadTheme(appContext: Context) {
    val prefs = appContext.getSharedPreferences("onyx_theme", Context.MODE_PRIVATE)
    // A null or unrecognised stored key leaves CYBER_VOLT.
    ThemeState.palette.value = prefs.getString("palette", null).let { key ->
        ThemePreset.entries.find { it.key == key }
    } ?: ThemePreset.CYBER_VOLT
    ThemeState.shape.value = prefs.getString("shape", null).let { key ->
        CornerStyle.entries.find { it.key == key }
    } ?: CornerStyle.ROUNDED
    // A missing value defaults to 3; a stored 7 is clamped to 4.
    ThemeState.strokeWidth.value = prefs.getInt("stroke", 3).coerceIn(1, 4)
    val activityManager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    // If lite was never saved, it defaults to true on low-RAM devices or when the memory class is
    // 192 MB or less, and to false when no ActivityManager is returned.
    ThemeState.lite.value =
        prefs.getBoolean("lite", activityManager != null && (activityManager.isLowRamDevice || activityManager.memoryClass <= 192))
    // A stored 0 reads as null, the same as an absent key, so 0 cannot be kept as a custom color.
    ThemeState.customAccent.value =
        if (prefs.contains("custom_accent")) prefs.getInt("custom_accent", 0).takeIf { it != 0 } else null
    ThemeState.customSecond.value =
        if (prefs.contains("custom_second")) prefs.getInt("custom_second", 0).takeIf { it != 0 } else null
    ThemeState.customBg.value =
        if (prefs.contains("custom_bg")) prefs.getInt("custom_bg", 0).takeIf { it != 0 } else null
    ThemeState.appBackgroundMode.value = prefs.getString("app_bg", null).let { key ->
        ColorSource.entries.find { it.key == key }
    } ?: ColorSource.PALETTE
    ThemeState.backgroundStyle.value = prefs.getString("wallpaper", null).let { key ->
        WallpaperStyle.entries.find { it.key == key }
    } ?: WallpaperStyle.THEME
    ThemeState.wallpaperUri.value = prefs.getString("wallpaper_uri", null)
    // Defaults to 45 and is clamped to 0..80.
    ThemeState.wallpaperDim.value = prefs.getInt("wallpaper_dim", 45).coerceIn(0, 80)
    ThemeState.bubbleStyle.value = prefs.getString("bubble_style", null).let { key ->
        BubbleStyle.entries.find { it.key == key }
    } ?: BubbleStyle.NEON
    // -1 is both the default and the lowest allowed value; stored values are clamped to -1..30.
    ThemeState.bubbleRadius.value = prefs.getInt("bubble_radius", -1).coerceIn(-1, 30)
    ThemeState.glow.value = prefs.getInt("glow", 100).coerceIn(0, 100)
    // A percentage clamped to 85..125; OnyxTheme multiplies the font scale by value/100, so 110
    // gives 1.1 times.
    ThemeState.textScale.value = prefs.getInt("text_scale", 100).coerceIn(85, 125)
    ThemeState.font.value = prefs.getString("font", null).let { key ->
        FontFamilyChoice.entries.find { it.key == key }
    } ?: FontFamilyChoice.SANS
    ThemeState.density.value = prefs.getString("density", null).let { key ->
        ListDensity.entries.find { it.key == key }
    } ?: ListDensity.NORMAL
    ThemeState.showAvatars.value = prefs.getBoolean("show_avatars", true)
    ThemeState.avatarCircle.value = prefs.getBoolean("avatar_circle", false)
    ThemeState.showTime.value = prefs.getBoolean("show_time", true)
    // Holds only when a custom accent was loaded above, so this line must come after customAccent
    // is set.
    ThemeState.generated.value =
        prefs.getBoolean("generated", false) && ThemeState.customAccent.value != null
    ThemeState.generatedTitle.value = prefs.getString("generated_title", null)
    ThemeState.genMood.value = prefs.getString("gen_mood", null).let { key ->
        GeneratorMood.entries.find { it.key == key }
    } ?: GeneratorMood.RANDOM
    ThemeState.neonMotion.value = prefs.getBoolean("neon_motion", true)
    ThemeState.avatarGlow.value = prefs.getBoolean("avatar_glow", true)
    ThemeState.neonEdge.value = prefs.getBoolean("neon_edge", true)
    ThemeColors.applyPalette(ThemeState.activePalette())
}
