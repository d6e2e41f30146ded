/*
 * Draws one lazy-list row for the chat at a given index and hands it to GridItemRow, together with
 * remembered click and long-click actions built by MultiActionTask.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class GridItemContent(
    private val chats: ArrayList<ChatRowUi>,
    private val itemContent: Function3<*, *, *, *>,
    private val selectionState: MutableState<*>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must be below chats.size, or the ArrayList lookup
        // throws.
        val item = chats[index]
        // The click action is rebuilt only when itemContent or item changes. The long-click action
        // is keyed on item alone, so a new selectionState by itself keeps the old action.
        val onClick = remember(itemContent, item) { MultiActionTask(3, itemContent, item) }
        val onLongClick = remember(item) { MultiActionTask(4, item, selectionState) }
        GridItemRow(
            item,
            onClick,
            onLongClick
        )
    }
}
