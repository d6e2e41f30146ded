/*
 * Applies settings through SettingsUpdater and SettingsAction as the settings list does. restart
 * then puts every ThemeState field and the palette back to fixed values before loadTheme runs. Any
 * value seen afterwards therefore had to come from what was saved. Each test first runs
 * SettingsAction(context, 1) so saved choices from another test do not leak in.
 */
package app.theme

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.test.core.app.ApplicationProvider
import app.ui.screens.SettingsAction
import app.ui.screens.SettingsUpdater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Appearance (J31): settings changed through the settings list's own callbacks are saved and come
 * back when the theme is loaded again at the next start.
 */
@RunWith(RobolectricTestRunner::class)
class AppearancePersistenceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before fun resetToDefaults() {
        SettingsAction(context, 1)()
    }

    /** A new process starts from the in-memory defaults and then runs loadTheme. */
    private fun restart() {
        // These must mirror the in-memory defaults. A field left out would keep its pre-restart
        // value and could pass without ever being saved.
        ThemeState.textScale.value = 100
        ThemeState.font.value = FontFamilyChoice.SANS
        ThemeState.backgroundStyle.value = WallpaperStyle.THEME
        ThemeState.shape.value = CornerStyle.ROUNDED
        ThemeState.neonEdge.value = true
        ThemeState.generated.value = false
        ThemeState.customAccent.value = null
        ThemeState.customSecond.value = null
        ThemeState.customBg.value = null
        ThemeState.appBackgroundMode.value = ColorSource.PALETTE
        ThemeColors.applyPalette(ThemePreset.CYBER_VOLT)
        loadTheme(context)
    }

    @Test fun changedSettingsSurviveARestart() {
        SettingsUpdater(context, 11)(140)
        SettingsUpdater(context, 12)(FontFamilyChoice.MONO)
        SettingsUpdater(context, 7)(WallpaperStyle.GRID)
        SettingsUpdater(context, 5)(false)

        restart()

        // The text scale was clamped to 125 when it was set.
        assertEquals(125, ThemeState.textScale.value)
        assertEquals(FontFamilyChoice.MONO, ThemeState.font.value)
        assertEquals(WallpaperStyle.GRID, ThemeState.getBackgroundStyle())
        assertEquals(false, ThemeState.neonEdge.value)
    }

    @Test fun generatedNeonPaletteIsBackAfterARestart() {
        SettingsUpdater(context, 1)(GeneratorMood.NEON)
        // The generated accent, second colour and shape are captured now. After the restart they
        // must come back as ThemeColors' scrim and warning colours and as the same shape.
        val accent = ThemeState.customAccent.value!!
        val second = ThemeState.customSecond.value!!
        val shape = ThemeState.shape.value

        restart()

        assertTrue(ThemeState.isGenerated())
        assertEquals(ColorSource.CUSTOM, ThemeState.appBackgroundMode.value)
        assertEquals(GeneratorMood.NEON, ThemeState.genMood.value)
        assertEquals(shape, ThemeState.shape.value)
        assertEquals(Color(accent), ThemeColors.scrimColor)
        assertEquals(Color(second), ThemeColors.warningColor)
    }

    @Test fun resetIsSavedToo() {
        SettingsUpdater(context, 17)(true)
        // Seeing Black here proves the update applied, so a surface back at CYBER_VOLT's
        // background after restart proves the reset was saved.
        assertEquals(Color.Black, ThemeColors.surfaceColor)
        SettingsAction(context, 1)()

        restart()

        assertEquals(ColorSource.PALETTE, ThemeState.appBackgroundMode.value)
        assertEquals(ThemePreset.CYBER_VOLT.backgroundColor, ThemeColors.surfaceColor)
    }
}
