/*
 * Exposes ThemeColors values and applyPalette under further names: Kotlin callers use the
 * top-level getters, and the Java chat rows use ChatTheme's static field and method.
 */
package app.theme

import androidx.compose.ui.graphics.Color

// Other names the screens use for the theme colors and palette calls.

/** Theme colors for the Java chat rows. */
object ChatTheme {
    /**
     * Evaluated once, when ChatTheme is first initialized, so it keeps the reference
     * ThemeColors.themeState held at that moment.
     */
    @JvmField
    val themeState = ThemeColors.themeState

    @JvmStatic @JvmName("danger")
    fun danger(): Color = ThemeColors.dangerColor
}

fun applyPreset(preset: ThemePreset) = ThemeColors.applyPalette(preset)

/**
 * These getters have no backing field, so each access reads ThemeColors anew.
 */
val onyxText: Color get() = ThemeColors.errorColor
val onyxSubtext: Color get() = ThemeColors.textColor
val onyxMuted: Color get() = ThemeColors.mutedTextColor
val onyxPrimary: Color get() = ThemeColors.scrimColor
val onyxSecondary: Color get() = ThemeColors.warningColor
val onyxHighlight: Color get() = ThemeColors.highlightColor
val onyxDanger: Color get() = ThemeColors.dangerColor
val onyxAlert: Color get() = ThemeColors.alertColor
val onyxBubble: Color get() = ThemeColors.bubbleColor
val onyxBorder: Color get() = ThemeColors.borderColor
val onyxBorderDim: Color get() = ThemeColors.dividerColor
val onyxSurface: Color get() = ThemeColors.surfaceColor
