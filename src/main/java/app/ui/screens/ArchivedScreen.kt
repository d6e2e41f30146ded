/*
 * Shows the user's archived chats and lets them open one with a tap or restore it with a long
 * press. A refresh counter keys a LaunchedEffect that runs ArchivedChatsLoader, which fills the
 * shared chats state that the list renders. Restoring a chat sends an update to the server and
 * then bumps the counter, so the effect relaunches and reloads the list. Each row keeps its own
 * menu flag, so only the long-pressed row shows its restore menu.
 */
package app.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Archive
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.material.icons.rounded.RestoreFromTrash
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import app.theme.ThemeColors
import app.theme.iconButtonGhost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ArchivedScreen(
    onBack: () -> Unit,
    onOpenChat: (name: String, chatId: String, secret: Boolean) -> Unit,
) {
    // Starts empty, so the empty placeholder shows until the first load succeeds, and the loader
    // replaces the list only when a load ends without an error.
    val chats = remember { mutableStateOf<List<ArchivedChat>>(emptyList()) }
    // Load trigger: every increment changes the LaunchedEffect key, which cancels any load still
    // running and starts a new one.
    val refresh = remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    // Read again on each recomposition. A missing token becomes an empty string rather than null,
    // and this value is both handed to the loader and sent with the restore request.
    val token = SessionStore.getToken().orEmpty()
    LaunchedEffect(refresh.intValue) { ArchivedChatsLoader(token, chats) }

    Column(
        Modifier.fillMaxSize().statusBarsPadding(),
        Arrangement.Top,
        Alignment.Start,
    ) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            iconButtonGhost(Icons.Rounded.ArrowBackIosNew, onBack)
            Column(Modifier.weight(1f), Arrangement.Top, Alignment.Start) {
                val colors = ThemeColors
                Text("Архив", color = colors.errorColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Text("долгое нажатие — вернуть в чаты", color = colors.textColor, fontSize = 10.sp)
            }
        }
        // This branch covers a truly empty archive, the time before the first successful load, and
        // the case where every load so far has failed.
        if (chats.value.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(Modifier, Arrangement.Top, Alignment.CenterHorizontally) {
                    Icon(
                        Icons.Rounded.Archive,
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        tint = ThemeColors.mutedTextColor,
                    )
                    Spacer(Modifier.height(10.dp))
                    Text("Архив пуст", color = ThemeColors.textColor, fontSize = 12.sp)
                }
            }
        } else {
            androidx.compose.foundation.lazy.LazyColumn(
                Modifier.fillMaxSize().navigationBarsPadding().padding(horizontal = 10.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // Rows are keyed by chatId, which keeps each row's remembered menu state attached
                // to its chat as the list changes. LazyColumn requires these keys to be unique, so
                // duplicate chat ids in the list would make it throw. The display name falls back
                // from peerName to peer to chatId, each used only when the one before is blank, so
                // a row with a blank peerName and peer "x" shows "x".
                items(chats.value, key = { it.chatId }) { c ->
                    val name = c.peerName.ifBlank { c.peer }.ifBlank { c.chatId }
                    // Remembered per item, so a long press opens the menu on that row only, and
                    // the flag is lost when the row leaves composition.
                    var menuOpen by remember { mutableStateOf(false) }
                    // A tap opens the chat and passes the row's saved flag as the third argument.
                    // A long press only sets the menu flag.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .combinedClickable(
                                onClick = {
                                    onOpenChat(name, c.chatId, c.saved)
                                },
                                onLongClick = { menuOpen = true },
                            )
                            .padding(horizontal = 10.dp, vertical = 10.dp),
                    ) {
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Text(name, color = ThemeColors.textColor, fontSize = 14.sp, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
                            if (menuOpen) {
                                // Anchors the menu at the row's end. Because unbounded is false,
                                // the box is measured within the row's constraints.
                                Box(Modifier.wrapContentSize(Alignment.CenterEnd, false)) {
                                    // expanded is fixed to true because the menu is composed only
                                    // while menuOpen is set. Dismissing clears the flag, which
                                    // removes the menu from composition.
                                    DropdownMenu(
                                        expanded = true,
                                        onDismissRequest = { menuOpen = false },
                                    ) {
                                        // Clears the flag before launching so the menu closes at
                                        // once. The request runs in the screen's remembered scope,
                                        // so it does not depend on this row staying composed.
                                        DropdownMenuItem(
                                            onClick = {
                                                menuOpen = false
                                                scope.launch {
                                                    // Sends archived=false on the IO dispatcher.
                                                    // runCatching discards any failure, so no error
                                                    // reaches the user.
                                                    runCatching { withContext(Dispatchers.IO) { OnyxApiClient.updateChat(SessionStore.getActiveServer(), token, c.chatId, JSONObject().put("archived", false)) } }
                                                    // Runs whether or not the update succeeded, back on
                                                    // the scope's dispatcher once withContext returns.
                                                    // The list therefore always reloads, and a failed
                                                    // restore leaves the chat listed.
                                                    refresh.intValue++
                                                }
                                            },
                                            text = { Text("Убрать из архива") },
                                            leadingIcon = { Icon(Icons.Rounded.RestoreFromTrash, null) },
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lists the archived chats: one pass of the chat list's poller (its channel is closed, so it stops
 * after the first request), keeping the rows the user archived. A failed request keeps the list.
 * The poller reads the session's token itself, the same one the screen passes.
 */
internal suspend fun ArchivedChatsLoader(token: String, chats: MutableState<List<ArchivedChat>>) {
    // Fresh states handed to the poller as its outputs. Only rows and error are read back
    // afterwards, and the loading flag passed below is discarded.
    val rows = mutableStateOf(emptyList<ChatRowUi>())
    val error = mutableStateOf<String?>(null)
    ChatListPoller(rows, mutableStateOf(false), error, Channel<Unit>().apply { close() })
    // Keeps the previous list when the poller set an error. Otherwise only archived rows are kept,
    // so a server list with no archived rows empties the screen.
    if (error.value == null) chats.value = rows.value.filter { it.archived }.map { ArchivedChat(it.id, it.name, it.secret) }
}
