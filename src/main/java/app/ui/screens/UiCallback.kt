/*
 * Wraps a target, an integer and a mode into a no-argument click handler, so an onClick can write
 * a preset value into state, a theme setting or a callback.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.theme.ThemeState

// Click handler that applies [value] to [target]; [kind] selects how the target is updated.
class UiCallback(val target: Any?, val value: Int, val kind: Int) : () -> Unit {

    constructor(value: Int, state: MutableState<*>, kind: Int) : this(state, value, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> (target as MutableIntState).intValue = value
            1 -> {
                val context = target as Context
                // The stroke width is clamped to 1..4 before it is saved, so 7 becomes 4 and 0
                // becomes 1.
                ThemeState.strokeWidth.value = value.coerceIn(1, 4)
                ThemeState.savePrefs(context)
            }
            2 -> (target as MutableState<Int>).value = value
            else -> (target as (Int) -> Unit).invoke(value)
        }
    }
}
