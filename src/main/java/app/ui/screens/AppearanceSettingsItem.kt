package app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ListDensity
import app.theme.ThemeState

/**
 * One lazy-list item whose controls all read their current values from ThemeState.
 */
fun AppearanceSettingsItem(
    context: Context,
): @Composable LazyItemScope.() -> Unit = {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Each option is labelled by its enum name, and picking one saves it as the density.
        chipRow(
            ListDensity.entries,
            ThemeState.density.value,
            { it.name },
            { SettingsUpdater(context, 13)(it) },
        )
        // Turning this off removes the round-avatar switch below when the item recomposes.
        toggleRow(
            title = "Показывать аватары",
            checked = ThemeState.showAvatars.value,
            onCheckedChange = { SettingsUpdater(context, 14)(it) }
        )
        // The shape option only applies while avatars are shown
        if (ThemeState.showAvatars.value) {
            toggleRow(
                title = "Круглые аватары",
                checked = ThemeState.avatarCircle.value,
                onCheckedChange = { SettingsUpdater(context, 15)(it) }
            )
        }
    }
}
