/*
 * Waits on the pointer scope for tap gestures. Only long presses are forwarded, through an
 * OffsetCallback built with id 0 and onTap, so plain taps do nothing.
 */
package app.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.geometry.Offset

class TapGestureHandler(private val onTap: () -> Unit) {
    suspend operator fun invoke(pointerScope: PointerInputScope) {
        pointerScope.detectTapGestures(onLongPress = OffsetCallback(0, onTap) as (Offset) -> Unit)
    }
}
