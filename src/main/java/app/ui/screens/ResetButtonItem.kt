package app.ui.screens

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/** Действие сброса оформления в разделе «Внешний вид». */
class ResetButtonItem(private val context: Context) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * The third argument is cast to Number only. Its value is unused, but the cast still throws if
     * it isn't one.
     */
    override fun invoke(o1: Any?, o2: Any?, o3: Any?) {
        val scope = o1 as LazyItemScope
        val composer = o2 as Composer
        (o3 as Number).toInt()
        composer.startReplaceGroup(1763623495)
        val contextChanged = composer.changedInstance(context)
        var action = composer.rememberedValue()
        // The click action is cached in the composition and rebuilt only when a different Context
        // instance is passed, so recompositions reuse it.
        if (contextChanged || action == Composer.Empty) {
            action = ContextAction(context, 1)
            composer.updateRememberedValue(action)
        }
        val onClick = action as Function0<*>
        composer.endReplaceGroup()
        ChatMediaScreens.actionButton(
            "\u0421\u0431\u0440\u043E\u0441\u0438\u0442\u044C \u043E\u0444\u043E\u0440\u043C\u043B\u0435\u043D\u0438\u0435",
            Icons.Rounded.Refresh, Modifier.fillMaxWidth(),
            onClick, composer, 0x186
        )
    }
}
