package app.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * Turns downward overscroll at the top of the list into a pull that sets dismissed once the
 * accumulated drag passes 120 px.
 */
class PullToDismissConnection(
    val listState: LazyListState,
    val dragOffset: MutableFloatState,
    val dismissed: MutableState<Boolean>
) : NestedScrollConnection {

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        // Counts only scroll left over after the list, and only while the list cannot scroll
        // further up. For example, pulls of 50, 50 and 30 reach 130 and dismiss.
        if (available.y > 0.0f && !listState.canScrollBackward) {
            dragOffset.floatValue = dragOffset.floatValue + available.y
            // Fires once per pull, then restarts at zero so a later pull needs another full 120.
            if (dragOffset.floatValue > 120.0f && !dismissed.value) {
                dismissed.value = true
                dragOffset.floatValue = 0.0f
            }
            // Claims all leftover vertical scroll so no parent also reacts to the pull.
            return Offset(0.0f, available.y)
        }
        // Any upward scroll cancels the pull and clears dismissed.
        if (available.y < 0.0f) {
            dragOffset.floatValue = 0.0f
            if (dismissed.value) {
                dismissed.value = false
            }
        }
        return Offset.Zero
    }
}
