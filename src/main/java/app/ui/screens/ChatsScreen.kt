package app.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.NotificationsOff
import androidx.compose.material.icons.rounded.People
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.theme.iconButtonGhost
import app.theme.onyxAvatar
import kotlinx.coroutines.channels.Channel

/**
 * The chat list: ChatListPoller fills it, LazyListBuilder lays it out (archive banner, empty
 * placeholder, rows). A long press opens the row's actions (mute, archive, delete with a confirm).
 * onOpenChat gets (chat id, name, secret).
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
    // Bumped by the row actions; every bump wakes the poller for a fresh list.
    val refresh = remember { mutableStateOf(0) }
    val selected = remember { mutableStateOf<ChatRowUi?>(null) }
    val deleting = remember { mutableStateOf<ChatRowUi?>(null) }
    val showArchive = remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) { ChatListPoller(chats, loading, error, wake) }
    LaunchedEffect(refresh.value) { if (refresh.value > 0) wake.trySend(Unit) }

    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Чаты", Modifier.weight(1f), color = ThemeColors.errorColor, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            iconButtonGhost(Icons.Rounded.Lock, onOpenLock)
            iconButtonGhost(Icons.Rounded.Call, onOpenCalls)
            iconButtonGhost(Icons.Rounded.People, onOpenContacts)
            iconButtonGhost(Icons.Rounded.Person, onOpenProfile)
            iconButtonGhost(Icons.Rounded.Add, onOpenNewChat)
        }
        error.value?.let { Text(it, Modifier.padding(horizontal = 16.dp), color = ThemeColors.alertColor, fontSize = 12.sp) }
        val all = chats.value
        LazyColumn(
            Modifier.weight(1f).padding(horizontal = 10.dp),
            content = LazyListBuilder(ArrayList(all.filter { !it.archived }), this, all.filter { it.archived }, showArchive, onOpenArchive, onOpenNewChat, onOpenChat, selected),
        )
    }

    selected.value?.let { row ->
        AlertDialog(
            onDismissRequest = { selected.value = null },
            confirmButton = ChatComposables.lambda1 as @Composable () -> Unit,
            dismissButton = { TextButton({ selected.value = null }, content = ChatsScreenSharedLambda.LAMBDA_2) },
            title = ChatNameText(row) as @Composable () -> Unit,
            text = {
                Column {
                    TextButton({ LaunchCoroutineAction(scope, row, selected, refresh, 0).invoke() }) { Text(if (row.muted) "Включить звук" else "Выключить звук") }
                    TextButton({ LaunchCoroutineAction(scope, row, selected, refresh, 1).invoke() }) { Text("В архив") }
                    TextButton({ selected.value = null; deleting.value = row }) { Text("Удалить", color = ThemeColors.alertColor) }
                }
            },
            containerColor = ThemeColors.surfaceColor,
        )
    }
    deleting.value?.let { row ->
        AlertDialog(
            onDismissRequest = { deleting.value = null },
            confirmButton = { TextButton({ LaunchCoroutineAction(scope, row, deleting, refresh, 2).invoke() }, content = ChatsScreenSharedLambda.LAMBDA_3) },
            dismissButton = { TextButton({ deleting.value = null }, content = ChatsScreenSharedLambda.LAMBDA_4) },
            title = ChatComposables.lambda5 as @Composable () -> Unit,
            text = ChatComposables.lambda6 as @Composable () -> Unit,
            containerColor = ThemeColors.surfaceColor,
        )
    }
}

/** The Int held by a MutableState<Int>. */
fun intValueOf(state: MutableState<Int>): Int = state.value

/** One chat row: avatar, name, time, decrypted preview, TTL badge, mute mark and unread count. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun GridItemRow(row: ChatRowUi, onClick: () -> Any?, onLongClick: () -> Any?) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).combinedClickable(onClick = { onClick() }, onLongClick = { onLongClick() }).padding(11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        onyxAvatar(row.letter, avatarUrl = row.avatarUrl)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) { (remember(row) { ChatNameText(row) } as @Composable () -> Unit)() }
                Text(row.time, color = ThemeColors.mutedTextColor, fontSize = 11.sp)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(row.preview, Modifier.weight(1f), color = ThemeColors.textColor, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                row.ttl?.let { Text(it, color = ThemeColors.mutedTextColor, fontSize = 10.sp) }
                if (row.muted) Icon(Icons.Rounded.NotificationsOff, null, Modifier.size(14.dp), tint = ThemeColors.mutedTextColor)
                if (row.unread > 0) Text(" ${row.unread}", color = ThemeColors.bubbleColor, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
