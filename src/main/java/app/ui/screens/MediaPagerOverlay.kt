/*
 * Shows a full-screen black overlay that pages horizontally through the given messages. A
 * one-based page counter sits at the top centre and a round close button at the top right. The
 * caller owns pagerState, and the overlay only reads currentPage from it. The counter's total is
 * mediaUrls.size, so it assumes the pager's page count matches the list.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun MediaPagerOverlay(
    pagerState: PagerState,
    mediaUrls: List<MessageUi>,
    onClose: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // For each page, a MediaPagerPage is built over the whole list and invoked with the pager
        // scope and that page's index.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->
            MediaPagerPage(
                mediaUrls
            ).invoke(this, page)
        }

        // currentPage is zero-based, so the first of 5 items reads "1 / 5".
        Text(
            text = "${pagerState.currentPage + 1} / ${mediaUrls.size}",
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(top = 18.dp),
            color = Color.White.copy(alpha = 0.8f),
            fontSize = 11.sp
        )

        // The button is drawn after the pager, so it sits on top of the pages and gets the taps.
        // Clicking it only calls onClose.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(16.dp)
                .size(36.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.14f))
                .clickable(onClick = onClose),
            contentAlignment = Alignment.Center
        ) {
            Text("✕", color = Color.White, fontSize = 16.sp)
        }
    }
}
