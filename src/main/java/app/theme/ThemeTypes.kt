package app.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

// Theme choices kept in ThemeState. Each [key] is the value saved in the "onyx_theme"
// preferences (ThemeState.savePrefs) and looked up again by loadTheme.

/** Built-in neon palettes: the two accent colours and the background. */
enum class ThemePreset(
    val key: String,
    val label: String,
    val primaryColor: Color,
    val secondaryColor: Color,
    val backgroundColor: Color,
) {
    CYBER_VOLT("cyber_volt", "Кибер-вольт", Color(0xFF22E6FF), Color(0xFFFF2BD1), Color(0xFF04060C));

    companion object {
        val all: Array<ThemePreset> get() = entries.toTypedArray()
    }
}

/** Corner shape of message bubbles (ThemeState.getBubbleRadiusOrDefault). */
enum class CornerStyle(val key: String, val label: String) {
    ROUNDED("rounded", "Скруглённые"),
    SHARP("sharp", "Острые"),
    SQUARE("square", "Квадратные"),
    EXTRA_ROUND("extra_round", "Круглые"),
    WILD("wild", "Дикие"),
}

/** Where the app's colours come from: the preset, the generated (custom) colours, or AMOLED black. */
enum class ColorSource(val key: String) {
    PALETTE("palette"),
    CUSTOM("custom"),
    AMOLED("amoled"),
}

/** Chat wallpaper style (ChatBackgrounds). */
enum class WallpaperStyle(val key: String, val label: String) {
    THEME("theme", "Тема"),
    GRADIENT("gradient", "Градиент"),
    DOTS("dots", "Точки"),
    GRID("grid", "Сетка"),
    PHOTO("photo", "Фото"),
}

/** Message bubble style. */
enum class BubbleStyle(val key: String, val label: String) {
    NEON("neon", "Неон"),
    GLASS("glass", "Стекло"),
    OUTLINE("outline", "Контур"),
    SOLID("solid", "Заливка"),
}

/** Text font; [fontFamily] is the Compose family used by the app's typography. */
enum class FontFamilyChoice(val key: String, val label: String, val fontFamily: FontFamily) {
    SANS("sans", "Без засечек", FontFamily.SansSerif),
    SERIF("serif", "С засечками", FontFamily.Serif),
    MONO("mono", "Моноширинный", FontFamily.Monospace),
}

/** List density (ThemeState.getDensityGap). */
enum class ListDensity(val key: String, val label: String) {
    COMPACT("compact", "Компактно"),
    NORMAL("normal", "Обычно"),
    COZY("cozy", "Просторно"),
}

/** Mood of the neon generator (ThemeState.applyMood). */
enum class GeneratorMood(val key: String, val label: String) {
    RANDOM("random", "Случайно"),
    DARK("dark", "Тёмный"),
    NEON("neon", "Неон"),
    PASTEL("pastel", "Пастель"),
}

/** The colours a palette is built from: [ThemeState.activePalette], applied by ThemeColors.applyPalette. */
data class Palette(val accent: Color, val second: Color, val background: Color)
