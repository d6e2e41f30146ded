/*
 * Shows the message at a pager page index as one media page; page must be inside items.
 */
package app.ui.screens

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

internal class MediaPagerPage(
    private val items: List<MessageUi>
) {
    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {
        ChatMediaScreens.showMediaPagerPage(items[page])
    }
}
