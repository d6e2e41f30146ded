/*
 * Fills a lazy list with an optional history section followed by the session rows. Both sections
 * read their MutableState values when invoked and pass that same list to the key, content-type and
 * content lambdas, so every index refers to one snapshot.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.chat2.IndexedLambda
import app.ui.lists.HistoryItemKeyLambda

class HistoryListBuilder(private val historyState: MutableState<List<Any>>, private val sessionsState: MutableState<List<Any>>, private val itemContent: @Composable (Any, Int) -> Unit) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The header and history rows are added only when history has entries. With empty history,
        // the list starts directly with the sessions.
        if (historyState.value.isNotEmpty()) {
            scope.item(key = "history_header", content = CallsListHeader.historyHeader)
            // This captures the current list once, so the count and the lambdas cannot see
            // different lists.
            val value = historyState.value
            scope.items(
                count = value.size,
                key = HistoryItemKeyLambda(2, IndexedLambda(9), value),
                contentType = ListIndexAccessor(value, 2),
                itemContent = LazyItemContent(value, 0)
            )
        }
        // Sessions are always emitted. An empty list gives a count of 0 and adds no rows.
        val value = sessionsState.value
        scope.items(
            count = value.size,
            key = HistoryItemKeyLambda(3, IndexedLambda(10), value),
            contentType = ListIndexAccessor(value, 3),
            itemContent = ItemRowContent(value, itemContent, 1)
        )
    }
}
