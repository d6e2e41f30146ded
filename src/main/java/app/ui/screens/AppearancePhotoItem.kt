/*
 * Builds the lazy-list item for the wallpaper settings. It reads the current style, photo URI and
 * dim from ThemeState and hands each change to a SettingsUpdater or SettingsAction, told apart by
 * an integer code.
 */
package app.ui.screens

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chat2.IndexedLambda
import app.theme.WallpaperStyle
import app.theme.ThemeState

/**
 * Chat wallpaper: the style chips, picking a photo through [launcher] (its result goes to
 * SettingsUpdater 0), removing the photo, and the dim slider for a photo wallpaper.
 */
fun AppearancePhotoItem(context: Context, launcher: ActivityResultLauncher<Array<String>>): @Composable LazyItemScope.() -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The label mapper and the handler are remembered, so recomposition reuses the same
        // instances. The updater is rebuilt only when context changes.
        chipRow(
            WallpaperStyle.entries, ThemeState.getBackgroundStyle(), remember { IndexedLambda(4) } as (WallpaperStyle) -> String, remember(context) { SettingsUpdater(context, 7) }
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            actionButton("Выбрать фото", Icons.Rounded.Image, Modifier.weight(1f), remember(launcher) { { launcher.launch(arrayOf("image/*")) } })
            // The remove button appears only while a wallpaper photo URI is set.
            if (ThemeState.wallpaperUri.value != null) {
                actionButton("Убрать фото", Icons.Rounded.Close, Modifier.weight(1f), remember(context) { SettingsAction(context, 2) })
            }
        }
        if (ThemeState.getBackgroundStyle() == WallpaperStyle.PHOTO) {
            // The dim slider appears only for the PHOTO style and offers 0 to 80 with a % unit.
            ruleSlider("Затемнение обоев", ThemeState.wallpaperDim.value, 0..80, "%", 15, remember(context) { SettingsUpdater(context, 8) })
        }
    }
}
