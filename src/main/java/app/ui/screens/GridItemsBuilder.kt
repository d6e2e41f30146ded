package app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope

class GridItemsBuilder(
    private val rows: List<MessageUi>,
    private val getSelected: Boolean,
    private val getAllSelected: (Int) -> Unit
) : Function1<LazyGridScope, Unit> {
    override fun invoke(lazyGridScope: LazyGridScope) {
        lazyGridScope.items(
            count = rows.size,
            key = null,
            contentType = { null },
            itemContent = { MediaGridItemContent(rows, getSelected, getAllSelected)(this, it) }
        )
    }
}
