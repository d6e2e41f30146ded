/*
 * Renders the calls screen: a header, a scrollable list built from two remembered lists that are
 * loaded once when the screen enters composition, and a three-tab bottom bar drawn over the list.
 * CallsScreen holds both lists as state, starts loading them in a LaunchedEffect, and shows either
 * an empty-state message or a LazyColumn, depending on whether both lists are empty. CallTab draws
 * each bottom-bar entry and passes taps to its callback. The JvmName annotation fixes the name of
 * the JVM class that holds these top-level functions.
 */
@file:JvmName("CallsScreenKt")

package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

/**
 * Stacks an icon, a label and an indicator dot in a column. The selected flag switches the tint of
 * the icon and label and makes the dot visible, and a tap anywhere in the padded area calls
 * onClick.
 */
@Composable
fun CallTab(label: String, icon: ImageVector, selected: Boolean, onClick: () -> Unit) {
    // Clipping comes before clickable so the press ripple follows the rounded corners. Padding
    // comes after clickable so the padding counts as part of the touch target.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(22.dp),
            tint = if (selected) ThemeColors.bubbleColor else ThemeColors.mutedTextColor
        )
        Spacer(modifier = Modifier.height(3.dp))
        Text(
            label,
            color = if (selected) ThemeColors.bubbleColor else ThemeColors.mutedTextColor,
            fontSize = 9.5.sp,
            letterSpacing = 0.7.sp
        )
        Spacer(modifier = Modifier.height(3.dp))
        // A corner size of 50 percent on a 4dp square gives a circular dot.
        val indicatorModifier = Modifier
            .size(4.dp)
            .clip(RoundedCornerShape(50))
        // An unselected tab still lays out the dot, only in transparent colour. This keeps
        // selected and unselected tabs the same height, so their icons and labels stay aligned in
        // the row.
        Box(
            modifier = indicatorModifier.background(
                when {
                    selected -> ThemeColors.warningColor
                    else -> Color.Transparent
                }
            )
        )
    }
}

/**
 * The onCall callback is passed straight to callCandidates, and this function never invokes it
 * itself. The other two callbacks are wired only to the first and third bottom-bar tabs.
 */
@Composable
fun CallsScreen(onCall: (String, String) -> Unit, onOpenChats: () -> Unit, onOpenProfile: () -> Unit) {
    // The remember call keeps both lists across recompositions but not across activity recreation.
    // After recreation they start empty again, and the effect below loads them again.
    val chats = remember { mutableStateOf(emptyList<CallContact>()) }
    val history = remember { mutableStateOf(emptyList<CallHistoryEntry>()) }
    // With Unit as its key, the effect runs once each time the screen enters composition and is
    // cancelled when the screen leaves. The loader receives the state holders themselves, so any
    // value it assigns recomposes the parts below that read them.
    LaunchedEffect(Unit) { loadChatList(chats, history) }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier.padding(start = 18.dp, top = 10.dp, end = 18.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "\u0417\u0432\u043e\u043d\u043a\u0438",
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    color = ThemeColors.errorColor
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "\u0412\u044b\u0431\u0435\u0440\u0438 \u0447\u0435\u043b\u043e\u0432\u0435\u043a\u0430 \u0438\u0437 \u0430\u043a\u0442\u0438\u0432\u043d\u044b\u0445 \u0434\u0438\u0430\u043b\u043e\u0433\u043e\u0432",
                    color = ThemeColors.textColor,
                    fontSize = 11.sp
                )
            }
            Spacer(modifier = Modifier.height(14.dp))
            // The placeholder appears only when both lists are empty. If either list has entries,
            // the LazyColumn is shown instead.
            if (chats.value.isEmpty() && history.value.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text("\u041d\u0435\u0442 \u0430\u043a\u0442\u0438\u0432\u043d\u044b\u0445 \u0434\u0438\u0430\u043b\u043e\u0433\u043e\u0432", color = ThemeColors.textColor, fontSize = 12.sp)
                }
            } else {
                // The 104dp bottom content padding lets the last rows scroll clear of the bottom
                // bar, which overlays the list.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 10.dp),
                    contentPadding = PaddingValues(bottom = 104.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    // This runs inside the LazyListScope and receives the history list first and
                    // the chat list second. It runs again whenever either state value changes.
                    callCandidates(history.value, chats.value, onCall)
                }
            }
        }
        // The bar is declared after the main column in the same Box, so it is drawn on top of the
        // list. The navigation-bar padding is applied before the background, so the gradient ends
        // above the system navigation bar inset.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .navigationBarsPadding()
                .background(
                    brush = Brush.verticalGradient(
                        listOf(Color(0x6605050A), Color(0xF207070C))
                    )
                )
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This is a 1dp divider that fades to transparent at both ends.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(
                        brush = Brush.horizontalGradient(
                            listOf(
                                Color.Transparent,
                                ThemeColors.dividerColor,
                                Color.Transparent
                            )
                        )
                    )
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CallTab("\u0427\u0430\u0442\u044b", Icons.Rounded.Person, selected = false, onClick = onOpenChats)
                // This tab is the current screen, so it is always shown as selected and its click
                // does nothing.
                CallTab("\u0417\u0432\u043e\u043d\u043a\u0438", Icons.Rounded.Videocam, selected = true, onClick = {})
                CallTab("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438", Icons.Rounded.Settings, selected = false, onClick = onOpenProfile)
            }
        }
    }
}
