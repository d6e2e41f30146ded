/*
 * Adds one lazy grid cell per message. Each cell is drawn by MediaGridItemContent, which gets the
 * full list, the selectable flag and the click callback.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope

class GridItemsBuilder(
    private val items: List<MessageUi>,
    private val selectable: Boolean,
    private val onItemClick: (Int) -> Unit
) : Function1<LazyGridScope, Unit> {
    override fun invoke(lazyGridScope: LazyGridScope) {
        // With a null key, cells are identified by position, so inserting a message shifts
        // per-cell state onto its neighbour.
        lazyGridScope.items(
            count = items.size,
            key = null,
            contentType = { null },
            itemContent = { MediaGridItemContent(items, selectable, onItemClick)(this, it) }
        )
    }
}
