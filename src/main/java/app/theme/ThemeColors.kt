package app.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

/** Live palette colors as observable state. */
object ThemeColors {
    /**
     * Each color is observable state, so composables reading it (directly or through the getters
     * below) recompose when a palette is applied.
     */
    var surfaceColor by mutableStateOf(Color(0xFF04060C))
    var secondaryColor by mutableStateOf(Color(0xFF080C14))
    var tertiaryColor by mutableStateOf(Color(0xFF0E1620))
    /**
     * ARGB: alpha 0x55 is 85/255, about 33% opacity.
     */
    var accentColor by mutableStateOf(Color(0x5522E6FF))
    /**
     * Alpha 0x2E is 46/255, about 18% opacity.
     */
    var dividerColor by mutableStateOf(Color(0x2E22E6FF))
    var scrimColor by mutableStateOf(Color(0xFF22E6FF))
    var bubbleColor by mutableStateOf(Color(0xFF7DF0FF))
    var highlightColor by mutableStateOf(Color(0xFF0B6B8A))
    var warningColor by mutableStateOf(Color(0xFFFF2BD1))
    var errorColor by mutableStateOf(Color(0xFFEAF6FF))
    var textColor by mutableStateOf(Color(0xFF7FB6C9))
    var mutedTextColor by mutableStateOf(Color(0xFF4E7C8C))
    var borderColor by mutableStateOf(Color(0xFF22E6FF))
    var dangerColor by mutableStateOf(Color(0xFFFFB347))
    var alertColor by mutableStateOf(Color(0xFFFF2E63))
    var successColor by mutableStateOf(Color(0xFF0A1A24))
    var infoColor by mutableStateOf(Color(0xFF3A1C63))
    var backdropColor by mutableStateOf(Color(0xFF0E3A44))

    /**
     * Reading a color inside composition registers the dependency. Outside composition it just
     * returns the current color.
     */
    val scrim: Color get() = scrimColor

    val warning: Color get() = warningColor

    val bubble: Color get() = bubbleColor

    val surface: Color get() = surfaceColor

    val accent: Color get() = accentColor

    val divider: Color get() = dividerColor

    val success: Color get() = successColor

    val alert: Color get() = alertColor

    val mutedText: Color get() = mutedTextColor

    val tertiary: Color get() = tertiaryColor

    val text: Color get() = textColor

    val border: Color get() = borderColor

    val secondary: Color get() = secondaryColor

    val error: Color get() = errorColor

    val danger: Color get() = dangerColor

    /** The palette last applied; Java readers take it before reading a color getter. */
    @JvmField
    val themeState = mutableStateOf(Palette(Color(0xFF22E6FF), Color(0xFFFF2BD1), Color(0xFF04060C)))

    // Getter functions, static and with plain JVM names so Java can call them too.
    @JvmStatic @JvmName("getSurfaceColor") fun getSurfaceColor(): Color = surfaceColor
    @JvmStatic @JvmName("getSecondaryColor") fun getSecondaryColor(): Color = secondaryColor
    @JvmStatic @JvmName("getTertiaryColor") fun getTertiaryColor(): Color = tertiaryColor
    @JvmStatic @JvmName("getAccentColor") fun getAccentColor(): Color = accentColor
    @JvmStatic @JvmName("getDividerColor") fun getDividerColor(): Color = dividerColor
    @JvmStatic @JvmName("getScrimColor") fun getScrimColor(): Color = scrimColor
    @JvmStatic @JvmName("getBubbleColor") fun getBubbleColor(): Color = bubbleColor
    @JvmStatic @JvmName("getWarningColor") fun getWarningColor(): Color = warningColor
    @JvmStatic @JvmName("getErrorColor") fun getErrorColor(): Color = errorColor
    @JvmStatic @JvmName("getTextColor") fun getTextColor(): Color = textColor
    @JvmStatic @JvmName("getMutedTextColor") fun getMutedTextColor(): Color = mutedTextColor
    @JvmStatic @JvmName("getBorderColor") fun getBorderColor(): Color = borderColor
    @JvmStatic @JvmName("getDangerColor") fun getDangerColor(): Color = dangerColor
    @JvmStatic @JvmName("getAlertColor") fun getAlertColor(): Color = alertColor
    @JvmStatic @JvmName("getSuccessColor") fun getSuccessColor(): Color = successColor
    @JvmStatic @JvmName("getSecondaryTextColor") fun getSecondaryTextColor(): Color = textColor
    /** Primary text color of menu and dialog labels. */
    @JvmStatic @JvmName("getPrimaryTextColor") fun getPrimaryTextColor(): Color = errorColor
    @JvmStatic @JvmName("getBlackColor") fun getBlackColor(): Color = Color.Black

    // Other names the screens use for the same colors.
    val highlight: Color get() = highlightColor
    val surfaceAlt: Color get() = tertiaryColor
    val surfaceVariantColor: Color get() = tertiaryColor
    val cardBackgroundColor: Color get() = tertiaryColor
    val cardBorder: Color get() = dividerColor
    val backgroundColor: Color get() = surfaceColor
    val secondaryAccentColor: Color get() = warningColor
    val accentSecondary: Color get() = warningColor
    val accentLight: Color get() = bubbleColor
    val accentAlert: Color get() = alertColor
    val accentWarm: Color get() = dangerColor
    val textPrimary: Color get() = errorColor
    val textSecondary: Color get() = textColor
    val secondaryText: Color get() = textColor
    val vaultEmeraldDim: Color get() = textColor
    val textMuted: Color get() = mutedTextColor
    val hintTextColor: Color get() = mutedTextColor
    val SurfaceColor: Color @JvmName("getSurfaceColorAlias") get() = surfaceColor
    val AccentColor: Color @JvmName("getAccentColorAlias") get() = accentColor
    val WarningColor: Color @JvmName("getWarningColorAlias") get() = warningColor
    val BubbleColor: Color @JvmName("getBubbleColorAlias") get() = bubbleColor
    val BorderColor: Color @JvmName("getBorderColorAlias") get() = borderColor
    val ErrorColor: Color @JvmName("getErrorColorAlias") get() = errorColor
    val TextColor: Color @JvmName("getTextColorAlias") get() = textColor
    val MutedTextColor: Color @JvmName("getMutedTextColorAlias") get() = mutedTextColor
    val AlertColor: Color @JvmName("getAlertColorAlias") get() = alertColor

    /** Applies [preset] together with the generated colors and background mode in ThemeState. */
    fun applyPalette(preset: ThemePreset) = applyPalette(ThemeState.activePalette(preset))

    /**
     * Sets the palette-bound colors from [palette]: the background family from its background,
     * the neon lines from its accent and the warning neon from its second color. Text and status
     * colors stay as they are. CYBER_VOLT gives about the initial values above.
     */
    fun applyPalette(palette: Palette) {
        val a = palette.accent
        val bg = palette.background
        surfaceColor = bg
        secondaryColor = lerp(bg, a, 0.03f)
        tertiaryColor = lerp(bg, a, 0.06f)
        accentColor = a.copy(alpha = 0x55 / 255f)
        dividerColor = a.copy(alpha = 0x2E / 255f)
        scrimColor = a
        bubbleColor = lerp(a, Color.White, 0.41f)
        highlightColor = lerp(bg, a, 0.4f)
        warningColor = palette.second
        borderColor = a
        backdropColor = lerp(bg, a, 0.2f)
        themeState.value = palette
    }
}
