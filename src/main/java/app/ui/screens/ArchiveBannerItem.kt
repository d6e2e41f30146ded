/*
 * Shows the archived-chats banner in a lazy list item. It expands and fades in, then shrinks and
 * fades out, within the given column scope. The shared MutableState decides whether it shows and
 * is also passed to the banner.
 */
package app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.ArchiveBannerItem(
    columnScope: ColumnScope,
    hiddenChats: List<Any>,
    visibleState: MutableState<Boolean>,
    onItemClick: Function0<Unit>
) {
    // The banner stays hidden while hiddenChats is empty, even if the state is true.
    val visible = visibleState.value && hiddenChats.isNotEmpty()
    columnScope.AnimatedVisibility(
        visible = visible,
        enter = expandVertically() + fadeIn(),
        exit = shrinkVertically() + fadeOut()
    ) {
        ArchivedChatsBanner(
            hiddenChats = hiddenChats,
            onClick = onItemClick,
            visibleState = visibleState
        )
    }
}
