/*
 * Builds the appearance settings block as a lazy-list item: a column of two toggle rows whose
 * checked state is read from ThemeState and whose changes go to SettingsUpdater.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import app.theme.ColorSource
import app.theme.ThemeState

/**
 * Returns the content lambda rather than drawing it, so the caller can place it as an item in a
 * lazy list, where it runs with LazyItemScope as receiver.
 */
fun AppearanceContent(prefs: Context): @Composable LazyItemScope.() -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        // Each toggle hands its new value to SettingsUpdater with its own numeric kind; the shown
        // state comes only from ThemeState, so the row changes only once that state is updated.
        toggleRow(
            "Показывать время",
            null,
            ThemeState.showTime.value,
            { checked -> SettingsUpdater(prefs, 16)(checked) }
        )
        toggleRow(
            "AMOLED-чёрный фон",
            "Максимально тёмный фон вместо оттенка темы",
            ThemeState.appBackgroundMode.value == ColorSource.AMOLED,
            { checked -> SettingsUpdater(prefs, 17)(checked) }
        )
    }
}
