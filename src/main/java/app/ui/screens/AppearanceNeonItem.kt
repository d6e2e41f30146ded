/*
 * Returns a lazy-list item lambda rather than being composable itself, so the caller can hand it
 * to a list as item content. The item lays out three toggle rows and one slider in a column spaced
 * 8 dp apart. Each row is given its current value from a ThemeState field and a SettingsUpdater
 * built for the same context with its own numeric second argument.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import app.theme.ThemeState

fun AppearanceNeonItem(context: Context): @Composable LazyItemScope.() -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
      val neonMotion = ThemeState.neonMotion.value
      // remember(context) keeps one SettingsUpdater across recompositions and builds a new one
      // only when the context changes.
      toggleRow("\u041f\u0443\u043b\u044c\u0441 \u043d\u0435\u043e\u043d\u0430", "\u041e\u0431\u0432\u043e\u0434\u043a\u0438 \u0438 \u0441\u0432\u0435\u0447\u0435\u043d\u0438\u0435 \u043f\u043b\u0430\u0432\u043d\u043e \u0434\u044b\u0448\u0430\u0442", neonMotion, remember(context) { SettingsUpdater(context, 3) })
      val avatarGlow = ThemeState.avatarGlow.value
      toggleRow("\u0421\u0432\u0435\u0447\u0435\u043d\u0438\u0435 \u0430\u0432\u0430\u0442\u0430\u0440\u043e\u0432", "\u041d\u0435\u043e\u043d\u043e\u0432\u043e\u0435 \u043a\u043e\u043b\u044c\u0446\u043e \u0432\u043e\u043a\u0440\u0443\u0433 \u0430\u0432\u0430\u0442\u0430\u0440\u043e\u043a", avatarGlow, remember(context) { SettingsUpdater(context, 4) })
      val neonEdge = ThemeState.neonEdge.value
      toggleRow("\u041d\u0435\u043e\u043d\u043e\u0432\u0430\u044f \u0440\u0430\u043c\u043a\u0430 \u044d\u043a\u0440\u0430\u043d\u0430", "\u041f\u0443\u043b\u044c\u0441\u0438\u0440\u0443\u044e\u0449\u0438\u0439 \u0433\u0440\u0430\u0434\u0438\u0435\u043d\u0442 \u043f\u043e \u043a\u0440\u0430\u044f\u043c \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f", neonEdge, remember(context) { SettingsUpdater(context, 5) })
      val glowPercent = ThemeState.glow.value
      // The slider is bounded to 0..100 with a percent suffix, and its updater gets 6, after the
      // toggles' 3, 4 and 5.
      ruleSlider("\u042f\u0440\u043a\u043e\u0441\u0442\u044c \u043d\u0435\u043e\u043d\u0430", glowPercent, 0..100, "%", 19, remember(context) { SettingsUpdater(context, 6) })
    }
}
