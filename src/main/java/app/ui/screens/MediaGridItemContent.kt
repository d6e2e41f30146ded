/*
 * Draws one square, rounded media tile of a grid from a list of messages and reports taps by
 * index.
 */
package app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

internal class MediaGridItemContent(
    private val items: List<MessageUi>,
    private val selectable: Boolean,
    private val onItemClick: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // index must lie in 0 until items.size, or items[index] throws.
        val msg = items[index]
        // Clipping before clickable keeps the tap ripple inside the 10 dp rounded corners.
        val cellModifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(10.dp))
            .clickable { onItemClick(index) }
        ChatMediaScreens.showMediaTile(msg, selectable, cellModifier)
    }
}
