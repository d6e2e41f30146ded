/*
 * Builds a lazy-list item with a text-size slider and a font chip row. Both read current values
 * from ThemeState and write changes through SettingsUpdater instances remembered per context.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import app.chat2.IndexedLambda
import app.theme.FontFamilyChoice
import app.theme.ThemeState

/** Блок настроек текста: бегунок размера текста и выбор шрифта. */
fun TextSizeItem(context: Context): @Composable LazyItemScope.() -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // toInt truncates the scale, so 99.7 shows as 99 on the 85..125 percent slider.
            val fontProgressState = ThemeState.textScale.value.toInt()
            ruleSlider(
                "Размер текста",
                fontProgressState,
                85..125,
                "%",
                7,
                remember(context) { SettingsUpdater(context, 11) }
            )
            val fontPairState = ThemeState.font.value
            // The label function is remembered without keys and reused across recompositions,
            // while the updater is rebuilt only when the context changes.
            chipRow(
                FontFamilyChoice.entries, fontPairState, remember { IndexedLambda(6) } as (FontFamilyChoice) -> String, remember(context) { SettingsUpdater(context, 12) }
            )
        }
}
