package app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.settings.AccentColor
import app.settings.AppearanceSettings

/**
 * Adds one lazy-list item whose controls all read their current values from AppearanceSettings.
 */
private fun LazyListScope.AppearanceSettingsItem(
    context: Context,
) = item {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Each option is labelled by its enum name, and picking one passes context to
        // setAccentColor.
        OptionSelector(
            AccentColor.entries,
            AppearanceSettings.accentColor.value,
            { it.name },
            { AppearanceSettings.setAccentColor(context, it) },
        )
        // Turning this off removes the round-avatar switch below when the item recomposes.
        SwitchRow(
            label = "Показывать аватары",
            checked = AppearanceSettings.showAvatars.value,
            onCheckedChange = { AppearanceSettings.setShowAvatars(context, it) }
        )
        // The shape option only applies while avatars are shown
        if (AppearanceSettings.showAvatars.value) {
            SwitchRow(
                label = "Круглые аватары",
                checked = AppearanceSettings.roundAvatars.value,
                onCheckedChange = { AppearanceSettings.setRoundAvatars(context, it) }
            )
        }
    }
}
