/*
 * Supplies composable list item bodies, chosen by an integer kind and an untyped target given at
 * construction. Kind 0 renders a toggle row showing ThemeState.isLite() with a SettingsUpdater
 * callback. Kind 1 renders a generator card with a SettingsAction and a SettingsUpdater. Any other
 * kind shows a placeholder text and then runs a wrapped composable block. Each branch takes raw
 * Compose arguments as Any? and caches its callbacks in the composer's slot table inside manual
 * replace groups.
 */
package app.ui.screens

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

import app.theme.GeneratorMood
import app.theme.ThemeColors
import app.theme.ThemeState

class ScreenItemLambda(
    private val kind: Int,
    private val target: Any?
) {
    @Composable
    operator fun invoke(o1: Any?, o2: Any? = currentComposer, o3: Any? = 0) {
        when (kind) {
            0 -> {
                val scope = o1 as LazyItemScope
                val composer = o2 as Composer
                (o3 as Number).toInt()
                val lite = ThemeState.isLite()
                // Inside this group the callback is rebuilt only when the context instance changes
                // or nothing is stored yet, like remember(context).
                composer.startReplaceGroup(1763614153)
                val context = target as Context
                val consumableChanged = composer.changedInstance(context)
                var value = composer.rememberedValue()
                if (consumableChanged || value == Composer.Empty) {
                    value = SettingsUpdater(context, 2)
                    composer.updateRememberedValue(value)
                }
                val onChange = value as (Boolean) -> Unit
                composer.endReplaceGroup()
                toggleRow("\u0420\u0435\u0436\u0438\u043C \u044D\u043A\u043E\u043D\u043E\u043C\u0438\u0438", "\u0411\u0435\u0437 \u0430\u043D\u0438\u043C\u0430\u0446\u0438\u0439 \u0438 \u0441\u0432\u0435\u0447\u0435\u043D\u0438\u0439, \u0440\u0435\u0436\u0435 \u043E\u0431\u043D\u043E\u0432\u043B\u0435\u043D\u0438\u0435. \u0412\u043A\u043B\u044E\u0447\u0430\u0435\u0442\u0441\u044F \u0441\u0430\u043C \u043D\u0430 \u0441\u043B\u0430\u0431\u044B\u0445 \u0443\u0441\u0442\u0440\u043E\u0439\u0441\u0442\u0432\u0430\u0445.", lite, onChange)
            }
            1 -> {
                val scope = o1 as LazyItemScope
                val composer = o2 as Composer
                (o3 as Number).toInt()
                composer.startReplaceGroup(1763259558)
                val context = target as Context
                val contextChanged = composer.changedInstance(context)
                var action = composer.rememberedValue()
                if (contextChanged || action == Composer.Empty) {
                    action = SettingsAction(context, 0)
                    composer.updateRememberedValue(action)
                }
                val onAction = action as () -> Unit
                composer.endReplaceGroup()
                // A second group caches the mood callback in its own slot, with its own check of
                // the context.
                composer.startReplaceGroup(1763261588)
                val contextChangedAgain = composer.changedInstance(context)
                var callback = composer.rememberedValue()
                if (contextChangedAgain || callback == Composer.Empty) {
                    callback = SettingsUpdater(context, 1)
                    composer.updateRememberedValue(callback)
                }
                val onChange = callback as (GeneratorMood) -> Unit
                composer.endReplaceGroup()
                generatorCard(onAction, onChange)
            }
            else -> {
                val block = o1 as (Composer, Int) -> Unit
                val composer = o2 as Composer
                var changed = (o3 as Number).toInt()
                // If the 0x6 bits of changed are zero, the block's change state is unknown, so it
                // is compared: 0x4 means changed and 0x2 means unchanged. For example, changed 0
                // with a new block gives 4.
                if ((changed and 0x6) == 0) {
                    changed = changed or if (composer.changedInstance(block)) 0x4 else 0x2
                }
                composer.startReplaceGroup(856005166)
                // The placeholder shows only while the target state's string is empty. The target
                // must hold a String, or the cast fails.
                if (((target as MutableState<*>).value as String).length == 0) Text("\u041F\u043E\u0438\u0441\u043A \u0432 \u0447\u0430\u0442\u0435", color = ThemeColors.tertiaryColor, fontSize = 12.sp)
                composer.endReplaceGroup()
                // Only the block's own change bits are forwarded by the 0xE mask. For example,
                // 0x14 becomes 0x4.
                block(composer, changed and 0xE)
            }
        }
    }
}
