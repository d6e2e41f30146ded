/*
 * Draws a full-screen media browser: a header with a title and a round close button, then a tab
 * row, then a panel chosen by the selected tab. The tab index lives in the caller-owned
 * selectedTab, which MediaTabsLambda also receives. A change to that state recomposes the screen
 * and switches the panel. Tab 0 shows photos in a grid, tab 1 passes videos to VoiceList, and any
 * other index shows others in a grid. Each grid gets a handler from IndexChangeHandler, built from
 * its list, selectedItem and a 0 or 1 tag.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.ui.screens.ChatMediaScreens.VoiceList
import app.ui.screens.ChatMediaScreens.showMediaGrid

@Composable
fun MediaBrowserContent(
    photos: List<MessageUi>,
    videos: List<MessageUi>,
    others: List<MessageUi>,
    onClose: () -> Unit,
    selectedTab: MutableState<Int>,
    selectedItem: MutableState<MediaInfo?>
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ThemeColors.getAccentColor()).statusBarsPadding().navigationBarsPadding(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Медиа", color = ThemeColors.getErrorColor(), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // The weighted spacer takes all remaining width, which pushes the close button to the
            // right edge.
            Spacer(Modifier.weight(1f))
            // A 36 dp circle with a faint white fill, and tapping it calls onClose.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.07f))
                    .clickable(onClick = onClose),
                contentAlignment = Alignment.Center,
            ) { Text("✕", color = ThemeColors.getErrorColor(), fontSize = 14.sp) }
        }
        // divider = {} removes the default line under the tabs. The tab content comes from
        // invoking the MediaTabsLambda result directly with the current composer.
        TabRow(
            selectedTabIndex = selectedTab.value,
            containerColor = Color.Transparent,
            contentColor = ThemeColors.getBubbleColor(),
            divider = {},
        ) { MediaTabsLambda(photos, videos, others, selectedTab)(currentComposer, 0) }
        Spacer(Modifier.height(4.dp))
        // Any index other than 0 or 1 falls through to the others grid.
        when (selectedTab.value) {
            // remember keyed on photos keeps one handler and rebuilds it only when the list
            // changes by equality. Only the photo grid gets true and tag 0.
            0 -> showMediaGrid(photos, true, remember(photos) { IndexChangeHandler(photos, selectedItem, 0) })
            1 -> VoiceList(videos)
            else -> showMediaGrid(others, false, remember(others) { IndexChangeHandler(others, selectedItem, 1) })
        }
    }
}
