package app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class GridItemContent(
    private val all: ArrayList<ChatRowUi>,
    private val selected: Function3<*, *, *, *>,
    private val all2: MutableState<*>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val item = all[index]
        val onClick = remember(selected, item) { MultiActionTask(3, selected, item) }
        val onLongClick = remember(item) { MultiActionTask(4, item, all2) }
        GridItemRow(
            item,
            onClick,
            onLongClick
        )
    }
}
