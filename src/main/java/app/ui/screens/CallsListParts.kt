package app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

/** The calls list's header row content. */
object CallsListHeader {
    /** "Недавние звонки" (CallsRecentLabel) above the recent calls. */
    val historyHeader: @Composable LazyItemScope.() -> Unit = { CallsRecentLabel(this) }
}

/** The content of a recent-calls row: items[index] is a CallHistoryEntry (kind 0, the only one). */
@Suppress("UNUSED_PARAMETER")
fun LazyItemContent(items: List<Any>, kind: Int): @Composable LazyItemScope.(Int) -> Unit =
    { index -> CallHistoryRow(items[index] as CallHistoryEntry) }

/** LazyListScope.items whose rows an ItemRowContent draws (its composable invoke(scope, index)). */
fun LazyListScope.items(count: Int, key: ((Int) -> Any)?, contentType: (Int) -> Any?, itemContent: ItemRowContent) =
    items(count, key, contentType) { itemContent(this, it) }
