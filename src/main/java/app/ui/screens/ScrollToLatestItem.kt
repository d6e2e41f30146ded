/*
 * When the list state holds items, animates the LazyList to its last index. runCatching swallows
 * any failure thrown by the scroll.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.ScrollToLatestItem(state: MutableState<List<Any>>, listState: LazyListState) {
    val list: List<Any> = state.value
    if (list.isNotEmpty()) {
        runCatching {
            // The last index is read again from state.value, not from the list captured above.
            val i = state.value.lastIndex
            listState.animateScrollToItem(i)
        }
    }
}
