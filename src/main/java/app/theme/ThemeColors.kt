package app.theme

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color

/** Live palette colors as observable state. */
object ThemeColors {
    /**
     * Each color is observable state, so composables reading it through the getters below
     * recompose when a palette is applied.
     */
    val surfaceColor = mutableStateOf(Color(0xFF04060C))
    val secondaryColor = mutableStateOf(Color(0xFF080C14))
    val tertiaryColor = mutableStateOf(Color(0xFF0E1620))
    /**
     * ARGB: alpha 0x55 is 85/255, about 33% opacity.
     */
    val accentColor = mutableStateOf(Color(0x5522E6FF))
    /**
     * Alpha 0x2E is 46/255, about 18% opacity.
     */
    val dividerColor = mutableStateOf(Color(0x2E22E6FF))
    val scrimColor = mutableStateOf(Color(0xFF22E6FF))
    val bubbleColor = mutableStateOf(Color(0xFF7DF0FF))
    val highlightColor = mutableStateOf(Color(0xFF0B6B8A))
    val warningColor = mutableStateOf(Color(0xFFFF2BD1))
    val errorColor = mutableStateOf(Color(0xFFEAF6FF))
    val textColor = mutableStateOf(Color(0xFF7FB6C9))
    val mutedTextColor = mutableStateOf(Color(0xFF4E7C8C))
    val borderColor = mutableStateOf(Color(0xFF22E6FF))
    val dangerColor = mutableStateOf(Color(0xFFFFB347))
    val alertColor = mutableStateOf(Color(0xFFFF2E63))
    val successColor = mutableStateOf(Color(0xFF0A1A24))
    val infoColor = mutableStateOf(Color(0xFF3A1C63))
    val backdropColor = mutableStateOf(Color(0xFF0E3A44))

    /**
     * Reading .value inside composition registers the dependency. Outside composition it just
     * returns the current color.
     */
    val scrim: Color get() = scrimColor.value

    val warning: Color get() = warningColor.value

    val bubble: Color get() = bubbleColor.value

    val surface: Color get() = surfaceColor.value

    val accent: Color get() = accentColor.value

    val divider: Color get() = dividerColor.value

    val success: Color get() = successColor.value

    val alert: Color get() = alertColor.value

    val mutedText: Color get() = mutedTextColor.value

    val tertiary: Color get() = tertiaryColor.value

    val text: Color get() = textColor.value

    val border: Color get() = borderColor.value

    val secondary: Color get() = secondaryColor.value

    val error: Color get() = errorColor.value

    val danger: Color get() = dangerColor.value
}
