package app.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.NotificationsOff
import androidx.compose.material.icons.rounded.People
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.theme.iconButtonGhost
import app.theme.onyxAvatar
import kotlinx.coroutines.channels.Channel

/**
 * The chat list. ChatListPoller fills it (every 8 s, 15 s in lite mode, and at once after a row
 * action or "Обновить"); LazyListBuilder lays it out: the archive banner, the empty placeholder
 * and the rows. A long press opens the row's actions (mute, archive, delete after a confirm).
 * onOpenChat gets (name, chat id, secret), as the router's openChat takes them.
 */
@Composable
@JvmName("chatsScreen")
fun ChatsScreen(
    onOpenChat: (String, String, Boolean) -> Unit,
    onOpenNewChat: () -> Unit,
    onOpenContacts: () -> Unit,
    onOpenCalls: () -> Unit,
    onOpenArchive: () -> Unit,
    onOpenProfile: () -> Unit,
    onOpenLock: () -> Unit,
) {
    val chats = remember { mutableStateOf<List<ChatRowUi>>(emptyList()) }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val wake = remember { Channel<Unit>(Channel.CONFLATED) }
    // Bumped by the row actions (MutableState<Int>) and by the refresh button (MutableIntState);
    // each bump wakes the poller for a fresh list.
    val changed = remember { mutableStateOf(0) }
    val refresh = remember { mutableIntStateOf(0) }
    val selected = remember { mutableStateOf<ChatRowUi?>(null) }
    val deleting = remember { mutableStateOf<ChatRowUi?>(null) }
    val showArchive = remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()
    // MultiActionTask kind 3 hands a row over as (chat id, name, secret).
    val openRow = remember(onOpenChat) { { id: String, name: String, secret: Boolean -> onOpenChat(name, id, secret) } }
    LaunchedEffect(Unit) { ChatListPoller(chats, loading, error, wake) }
    // The user's socket topic wakes the poller on each event (ComposeLambda kind 2).
    DisposableEffect(wake) { ComposeLambda(wake, 2)(this) as DisposableEffectResult }
    LaunchedEffect(changed.value, refresh.intValue) { if (changed.value + refresh.intValue != 0) wake.trySend(Unit) }

    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().statusBarsPadding()) {
            Row(Modifier.fillMaxWidth().padding(start = 18.dp, top = 10.dp, end = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Чаты", Modifier.weight(1f), fontSize = 26.sp, fontWeight = FontWeight.Bold, color = ThemeColors.errorColor)
                iconButtonGhost(Icons.Rounded.Lock, onOpenLock)
                iconButtonGhost(Icons.Rounded.People, onOpenContacts)
                iconButtonGhost(Icons.Rounded.Add, onOpenNewChat)
            }
            error.value?.let { Text(it, Modifier.padding(horizontal = 18.dp), color = ThemeColors.alertColor, fontSize = 12.sp) }
            val all = chats.value
            val shown = ArrayList(all.filter { !it.archived }.sortedWith(RecordComparator(2)))
            val column = this
            LazyColumn(Modifier.fillMaxSize().padding(horizontal = 10.dp), contentPadding = PaddingValues(bottom = 104.dp)) {
                LazyListBuilder(shown, column, all.filter { it.archived }, showArchive, onOpenArchive, onOpenNewChat, openRow, selected)(this)
                if (error.value != null) item("refresh") { RefreshItemContent(refresh)(this) }
            }
        }
        // The tab bar, as on the calls screen; this screen's tab is the selected one.
        Row(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding()
                .background(Brush.verticalGradient(listOf(Color(0x6605050A), Color(0xF207070C)))).padding(horizontal = 20.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            chatTab("Чаты", Icons.Rounded.Person, true) {}
            chatTab("Звонки", Icons.Rounded.Videocam, false, onOpenCalls)
            chatTab("Настройки", Icons.Rounded.Settings, false, onOpenProfile)
        }
    }

    // The row's actions: its name, mute, archive and delete; "Закрыть" (ChatsScreenButtons 0).
    selected.value?.let { row ->
        AlertDialog(
            onDismissRequest = { selected.value = null },
            confirmButton = ChatComposables.emptyConfirmButton as @Composable () -> Unit,
            dismissButton = remember(selected) { ChatsScreenButtons(selected, 0) } as @Composable () -> Unit,
            title = remember(row) { ChatNameText(row) } as @Composable () -> Unit,
            text = {
                Column {
                    TextButton({ LaunchCoroutineAction(scope, row, selected, changed, 0).invoke() }) {
                        Text(if (row.muted) "Включить звук" else "Выключить звук", color = ThemeColors.textColor)
                    }
                    TextButton({ LaunchCoroutineAction(scope, row, selected, changed, 1).invoke() }) { Text("В архив", color = ThemeColors.textColor) }
                    TextButton({ selected.value = null; deleting.value = row }) { Text("Удалить", color = ThemeColors.alertColor) }
                }
            },
            containerColor = ThemeColors.surfaceColor,
        )
    }
    // The delete confirm: "Удалить чат?", the warning, "Удалить" (MediaTabsLambda kind 1, which
    // runs the delete) and "Отмена" (ChatsScreenButtons 1).
    deleting.value?.let { row ->
        AlertDialog(
            onDismissRequest = { deleting.value = null },
            confirmButton = remember(scope, row) { MediaTabsLambda(scope, row, deleting, changed) } as @Composable () -> Unit,
            dismissButton = remember(deleting) { ChatsScreenButtons(deleting, 1) } as @Composable () -> Unit,
            title = ChatComposables.deleteChatTitle as @Composable () -> Unit,
            text = ChatComposables.deleteHistoryWarning as @Composable () -> Unit,
            containerColor = ThemeColors.surfaceColor,
        )
    }
}

/** The Int held by a MutableState<Int> (StateToggleAction kind 2 increments through it). */
fun intValueOf(state: MutableState<Int>): Int = state.value

/** A tab of the bottom bar: the calls screen's tab. */
@Composable
fun chatTab(label: String, icon: ImageVector, selected: Boolean, onClick: () -> Unit) = CallTab(label, icon, selected, onClick)

/** One chat row (GridItemContent): avatar, name, time, decrypted preview, TTL badge, mute mark, unread count. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun GridItemRow(row: ChatRowUi, onClick: () -> Any?, onLongClick: () -> Any?) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).combinedClickable(onLongClick = { onLongClick() }) { onClick() }.padding(11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        onyxAvatar(row.letter, avatarUrl = row.avatarUrl)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(row.name, Modifier.weight(1f), color = ThemeColors.errorColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(row.time, color = ThemeColors.mutedTextColor, fontSize = 11.sp)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(row.preview, Modifier.weight(1f), color = ThemeColors.textColor, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                row.ttl?.let { Text(" $it", color = ThemeColors.mutedTextColor, fontSize = 10.sp) }
                if (row.muted) Icon(Icons.Rounded.NotificationsOff, null, Modifier.size(14.dp), tint = ThemeColors.mutedTextColor)
                if (row.unread > 0) Text(" ${row.unread}", color = ThemeColors.bubbleColor, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
