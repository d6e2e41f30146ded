/*
 * Holds the app's theme settings as process-wide Compose state, so composables that read these
 * values recompose when they change. Small getters turn the raw numbers and enums into Dp sizes
 * and alpha factors, and activePalette merges a preset with generated or custom colors. applyMood
 * writes a whole random theme into these fields, then has ThemeColors rebuild and persists
 * everything. savePrefs writes every field to one private SharedPreferences file.
 */
package app.theme

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.random.Random

/**
 * Theme state.
 *
 *   • [applyMood] generates a random palette for the selected mood.
 *   • [isGenerated] tells whether the current palette was generated.
 *   • [savePrefs] persists the theme config.
 */
object ThemeState {
    val palette = mutableStateOf(ThemePreset.CYBER_VOLT)
    val shape = mutableStateOf(CornerStyle.ROUNDED)
    val strokeWidth = mutableStateOf(3)
    val lite = mutableStateOf(false)

    /**
     * Packed ARGB ints, with null meaning no color is set; applyMood fills all three.
     */
    val customAccent = mutableStateOf<Int?>(null)
    val customSecond = mutableStateOf<Int?>(null)
    val customBg = mutableStateOf<Int?>(null)
    val appBackgroundMode = mutableStateOf(ColorSource.PALETTE)
    val backgroundStyle = mutableStateOf(WallpaperStyle.THEME)
    val wallpaperUri = mutableStateOf<String?>(null)
    /**
     * Percent of black laid over a photo wallpaper; the chat background clamps it to 0..90.
     */
    val wallpaperDim = mutableStateOf(45)

    val bubbleStyle = mutableStateOf(BubbleStyle.NEON)

    /** -1 = use shape preset radius. */
    val bubbleRadius = mutableStateOf(-1)
    /**
     * Percent; getGlowAlpha turns it into a 0..1 factor.
     */
    val glow = mutableStateOf(100)

    val textScale = mutableStateOf(100)

    val font = mutableStateOf(FontFamilyChoice.SANS)

    val density = mutableStateOf(ListDensity.NORMAL)
    val showAvatars = mutableStateOf(true)
    val avatarCircle = mutableStateOf(false)
    val showTime = mutableStateOf(true)

    val generated = mutableStateOf(false)
    val generatedTitle = mutableStateOf<String?>(null)
    val genMood = mutableStateOf(GeneratorMood.RANDOM)

    val neonMotion = mutableStateOf(true)
    val avatarGlow = mutableStateOf(true)
    val neonEdge = mutableStateOf(true)

    /**
     * Any stored radius of 0 or more wins, so 0 gives square corners; only negative values fall
     * back to the shape table, e.g. -1 with SHARP gives 5dp.
     */
    fun getBubbleRadiusOrDefault(): Dp =
        if (bubbleRadius.value >= 0) bubbleRadius.value.dp
        else when (shape.value) {
            CornerStyle.ROUNDED -> 14.dp
            CornerStyle.SHARP -> 5.dp
            CornerStyle.SQUARE -> 0.dp
            CornerStyle.EXTRA_ROUND -> 22.dp
            CornerStyle.WILD -> 30.dp
        }

    fun getShapePadding(): Dp = when (shape.value) {
        CornerStyle.ROUNDED -> 14.dp
        CornerStyle.SHARP -> 8.dp
        CornerStyle.SQUARE -> 0.dp
        CornerStyle.EXTRA_ROUND -> 20.dp
        CornerStyle.WILD -> 50.dp
    }

    /**
     * The default 100 gives 1.0 and 70 gives 0.7; values above 100 clamp to 1 and negatives to 0.
     */
    fun getGlowAlpha(): Float = (glow.value / 100f).coerceIn(0f, 1f)

    fun glowAlpha(): Float = getGlowAlpha()

    fun isGenerated(): Boolean = generated.value

    fun isLite(): Boolean = lite.value

    /** Lite mode also slows the background polling. */
    fun isPowerSaveMode(): Boolean = isLite()

    fun getDensityGap(): Dp = when (density.value) {
        ListDensity.COMPACT -> 5.dp
        ListDensity.NORMAL -> 9.dp
        ListDensity.COZY -> 14.dp
    }

    fun getPalette(): ThemePreset = palette.value
    fun getStrokeWidth(): Dp = strokeWidth.value.dp

    /** Width of glowing outlines: the stroke setting. */
    val glowWidth: Dp get() = getStrokeWidth()

    /**
     * Returns the same state object as font, so writes through it change font.
     */
    val fontChoice get() = font

    /**
     * Returns the same state object as wallpaperDim.
     */
    val backgroundDim get() = wallpaperDim

    /**
     * The colors [ThemeColors.applyPalette] builds from: the preset's, with the generated accents
     * while a generated theme is on, and the generated or AMOLED background per appBackgroundMode.
     */
    fun activePalette(preset: ThemePreset = getPalette()): Palette {
        // Generated accents apply only while the generated flag is set; otherwise the preset
        // colors are used even if custom values stay stored. CUSTOM mode uses the stored
        // background whatever that flag says, and falls back to the preset's when it is null.
        val gen = isGenerated()
        val accent = customAccent.value?.takeIf { gen }?.let { Color(it) } ?: preset.primaryColor
        val second = customSecond.value?.takeIf { gen }?.let { Color(it) } ?: preset.secondaryColor
        val background = when (appBackgroundMode.value) {
            ColorSource.AMOLED -> Color.Black
            ColorSource.CUSTOM -> customBg.value?.let { Color(it) } ?: preset.backgroundColor
            ColorSource.PALETTE -> preset.backgroundColor
        }
        return Palette(accent, second, background)
    }

    fun getBackgroundStyle(): WallpaperStyle = backgroundStyle.value

    /**
     * Kotlin's % keeps the sign, so the double modulo wraps any hue into 0..360: -20 becomes (-20
     * + 360) % 360 = 340 and 370 becomes 10. Saturation and value are clamped to 0..1.
     */
    private fun toHsvColor(h: Float, s: Float, v: Float): Int = android.graphics.Color.HSVToColor(
        floatArrayOf(
            ((h % 360f) + 360f) % 360f,
            s.coerceIn(0f, 1f),
            v.coerceIn(0f, 1f),
        )
    )

    /**
     * Build a generated palette for the selected mood and save it.
     *
     * The root hue sets the accent color; the second color's hue is offset from it
     * by a random harmony step and the background hue stays close to it. Bubble
     * style, radius, stroke, glow and (unless a photo is set) the background style
     * are randomized as well.
     */
    fun applyMood(context: android.content.Context, mood: GeneratorMood) {
        val r = Random
        genMood.value = mood
        val pastel = mood == GeneratorMood.PASTEL
        // Root hue by mood: NEON 165..270, DARK 0..55 or 300..360 with even odds, PASTEL 55..160,
        // any other mood the full circle.
        val root = when (mood) {
            GeneratorMood.NEON -> r.nextFloat() * 105f + 165f
            GeneratorMood.DARK -> if (r.nextBoolean()) r.nextFloat() * 55f else 300f + r.nextFloat() * 60f
            GeneratorMood.PASTEL -> r.nextFloat() * 105f + 55f
            else -> r.nextFloat() * 360f
        }
        val sat = if (pastel) 0.55f + r.nextFloat() * 0.17f else 0.78f + r.nextFloat() * 0.22f
        val value = if (pastel) 0.88f + r.nextFloat() * 0.12f else 0.94f + r.nextFloat() * 0.06f

        val harmony = listOf(60f, 90f, 120f, 150f, 180f, 210f, 240f, 300f).random(r)
        // The root hue goes to customAccent and this offset hue to customSecond; root 200, harmony
        // 120 and jitter +5 give 325.
        val accentHue = (root + harmony + (r.nextFloat() * 24f - 12f) + 360f) % 360f
        val accentSat = if (pastel) 0.5f + r.nextFloat() * 0.2f else 0.8f + r.nextFloat() * 0.2f
        val accentVal = if (pastel) 0.9f + r.nextFloat() * 0.1f else 0.95f + r.nextFloat() * 0.05f

        val bgHue = (r.nextFloat() * 50f - 25f + root + 360f) % 360f
        val bgSat = 0.35f + r.nextFloat() * 0.30f
        // Value stays between 0.018 and 0.06, so the background is near black, tinted with a hue
        // within 25 degrees of the root.
        val bgVal = 0.018f + r.nextFloat() * 0.042f

        customAccent.value = toHsvColor(root, sat, value)
        customSecond.value = toHsvColor(accentHue, accentSat, accentVal)
        customBg.value = toHsvColor(bgHue, bgSat, bgVal)
        appBackgroundMode.value = ColorSource.CUSTOM
        generated.value = true
        generatedTitle.value = generatedTitles.random(r)

        bubbleStyle.value = bubbleStyles.random(r)
        // nextInt's upper bound is exclusive, giving radius 6..28, stroke 2..4 and glow 70..100.
        bubbleRadius.value = Random.nextInt(6, 29)
        strokeWidth.value = Random.nextInt(2, 5)
        glow.value = Random.nextInt(70, 101)
        // A chosen photo wallpaper is kept; any other style is replaced by one of the four drawn
        // styles.
        if (getBackgroundStyle() != WallpaperStyle.PHOTO) {
            backgroundStyle.value = listOf(WallpaperStyle.THEME, WallpaperStyle.DOTS, WallpaperStyle.GRID, WallpaperStyle.GRADIENT)
                .random(r)
        }
        // All fields are written before ThemeColors rebuilds and before saving, so both see the
        // new values.
        ThemeColors.applyPalette(getPalette())
        savePrefs(context)
    }

    private val generatedTitles = listOf(
        "Neon Nova", "Plasma Bloom", "Ion Storm", "Chrome Pulse", "Laser Wave", "Hyper Glow",
        "Night Spark", "Aurora Flux", "Toxic Bloom", "Voltage", "Photon Drift", "Ultraviolet",
    )

    /**
     * NEON fills three of the six slots, so it is picked half the time.
     */
    private val bubbleStyles = listOf(
        BubbleStyle.NEON, BubbleStyle.NEON, BubbleStyle.NEON,
        BubbleStyle.GLASS, BubbleStyle.SOLID, BubbleStyle.OUTLINE,
    )

    /**
     * Each style change triggers a full save of every field.
     */
    fun setBackgroundStyle(context: android.content.Context, value: WallpaperStyle) {
        backgroundStyle.value = value
        savePrefs(context)
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background. Passing
     * null to putString removes that key, as can happen for wallpaper_uri or generated_title.
     */
    fun savePrefs(context: android.content.Context) {
        val editor = context.getSharedPreferences("onyx_theme", android.content.Context.MODE_PRIVATE).edit()
            .putString("palette", getPalette().key)
            .putString("shape", shape.value.key)
            .putInt("stroke", strokeWidth.value)
            .putBoolean("lite", isLite())
            .putString("app_bg", appBackgroundMode.value.key)
            .putString("wallpaper", getBackgroundStyle().key)
            .putString("wallpaper_uri", wallpaperUri.value)
            .putInt("wallpaper_dim", wallpaperDim.value)
            .putString("bubble_style", bubbleStyle.value.key)
            .putInt("bubble_radius", bubbleRadius.value)
            .putInt("glow", glow.value)
            .putInt("text_scale", textScale.value)
            .putString("font", font.value.key)
            .putString("density", density.value.key)
            .putBoolean("show_avatars", showAvatars.value)
            .putBoolean("avatar_circle", avatarCircle.value)
            .putBoolean("show_time", showTime.value)
            .putBoolean("generated", isGenerated())
            .putString("generated_title", generatedTitle.value)
            .putString("gen_mood", genMood.value.key)
            .putBoolean("neon_motion", neonMotion.value)
            .putBoolean("avatar_glow", avatarGlow.value)
            .putBoolean("neon_edge", neonEdge.value)
        // putInt cannot take null, so a null custom color removes its key rather than leaving an
        // older saved value.
        customAccent.value?.let { editor.putInt("custom_accent", it) } ?: editor.remove("custom_accent")
        customSecond.value?.let { editor.putInt("custom_second", it) } ?: editor.remove("custom_second")
        customBg.value?.let { editor.putInt("custom_bg", it) } ?: editor.remove("custom_bg")
        editor.apply()
    }
}
