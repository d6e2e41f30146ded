/*
 * Fills a lazy list in a fixed order. An archive banner always comes first, an empty-state item
 * appears only when chats is empty, and then there is one row per chat.
 */
package app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

class LazyListBuilder(private val chats: ArrayList<ChatRowUi>, private val columnScope: ColumnScope, private val members: List<ChatRowUi>,
    private val archiveState: MutableState<Boolean>, private val onArchive: () -> Unit, private val onEmpty: () -> Unit,
    private val itemContent: Function3<String, String, Boolean, Unit>, private val selectionState: MutableState<ChatRowUi?>) :
    (LazyListScope) -> Unit {
  override fun invoke(p: LazyListScope) {
    p.item("archive") { ArchiveBannerItem(columnScope, members, archiveState, onArchive) }
    if (chats.isEmpty()) {
      p.item("empty") { EmptyDialogsItem(onEmpty) }
    }
    // Keying rows by chat id lets them keep their state when the list reorders. A null content
    // type puts every row in one type.
    p.items(chats.size, key = { index -> chats[index].id }, contentType = { null }) { index ->
      GridItemContent(chats, itemContent, selectionState)(this, index)
    }
  }
}
