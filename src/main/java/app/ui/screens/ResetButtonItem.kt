package app.ui.screens

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/** Действие сброса оформления в разделе «Внешний вид». */
fun ResetButtonItem(context: Context): @Composable LazyItemScope.() -> Unit = {
    // The click action is cached in the composition and rebuilt only when a different Context
    // instance is passed, so recompositions reuse it.
    val onClick = remember(context) { SettingsAction(context, 1) }
    actionButton(
        "\u0421\u0431\u0440\u043E\u0441\u0438\u0442\u044C \u043E\u0444\u043E\u0440\u043C\u043B\u0435\u043D\u0438\u0435",
        Icons.Rounded.Refresh, Modifier.fillMaxWidth(),
        onClick
    )
}
