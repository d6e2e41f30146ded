package app.ui.screens

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import app.theme.ThemeState
import kotlin.math.max

/** Shared handler for text fields, flags, focus, dispose effects and the screen background. */
internal class StateTextChangeHandler(
    private val state: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Any? {
    /**
     * kind fixes the expected type of arg; an arg of another type throws ClassCastException.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0, 1, 2, 3, 7, 10 -> state.value = arg as String
            // Only this kind returns something other than Unit.
            4 -> return ResourceDisposer(arg as DisposableEffectScope, state, 1)
            5, 12 -> state.value = arg as Boolean
            // At most four digits.
            6 -> state.value = (arg as String).filter { it.isDigit() }.take(4)
            // Upper-case letters and digits, at most eight.
            8, 11 -> state.value = (arg as String).uppercase().filter { it.isLetterOrDigit() }.take(8)
            // Lower-case letters, digits and underscores, at most twenty.
            9 -> state.value = (arg as String).lowercase().filter { it.isLetterOrDigit() || it == '_' }.take(20)
            13 -> state.value = (arg as FocusState).isFocused
            else -> {
                // Any kind not listed above is the draw path; state must hold an ImageBitmap or
                // null.
                val scope = arg as DrawScope
                val image = state.value as ImageBitmap?
                if (image != null) {
                    // Scale the image to cover the whole area and center it.
                    val scale = max(scope.size.width / image.width, scope.size.height / image.height)
                    // Example: a 1000x500 image in a 400x400 area gives scale max(0.4, 0.8) = 0.8,
                    // so 800x400 at offset (-200, 0), cropping the sides.
                    val width = (image.width * scale).toInt()
                    val height = (image.height * scale).toInt()
                    scope.drawImage(
                        image = image,
                        dstOffset = IntOffset(
                            ((scope.size.width - width) / 2f).toInt(),
                            ((scope.size.height - height) / 2f).toInt(),
                        ),
                        dstSize = IntSize(width, height),
                    )
                }
                // Darken by the theme's dim percentage.
                val dim = ThemeState.backgroundDim.value / 100f
                // A dim of 0 draws no overlay; 40 gives black at alpha 0.4.
                if (dim > 0f) {
                    scope.drawRect(Color.Black.copy(alpha = dim))
                }
            }
        }
        return Unit
    }
}
