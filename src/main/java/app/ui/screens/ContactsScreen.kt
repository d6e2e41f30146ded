/*
 * Renders the contacts screen: a header with a back button, an optional error line, then a loading
 * text, an empty-state hint or a scrollable list of contact cards. One LaunchedEffect keyed on
 * tick loads the list with the session bearer into the state holders contacts, loading and err,
 * and the body reads them on each recomposition. A tap on a card launches a coroutine that loads a
 * chat map with the same bearer, opens the entry for that peer, and either hands the alias and
 * chat id to onOpenChat or writes an error into err, which then shows above the list.
 */
package app.ui.screens

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.material.icons.rounded.Contacts
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.SessionStore
import app.theme.ThemeColors
import app.theme.iconButtonGhost
import kotlinx.coroutines.launch

/**
 * Lists the user's contacts. Tapping a row fetches the contacts again, opens (or creates) the chat
 * with that peer, and opens it only when a non-empty chat id comes back.
 */
@Composable
fun ContactsScreen(
    onBack: () -> Unit,
    onOpenChat: (name: String, chatId: String, group: Boolean) -> Unit,
) {
    // Remembered state survives recomposition but not leaving the composition; loading starts true
    // so the first frame shows the loading text rather than the empty-state hint.
    val contacts = remember { mutableStateOf<List<ContactRecord>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val err = remember { mutableStateOf<String?>(null) }
    // tick is the key of the load effect below; any change to its value cancels a running load and
    // starts a new one.
    val tick = remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    // Read again on every recomposition; a null token becomes an empty string, which the effect
    // treats as no session and stops before any request.
    val bearer = SessionStore.getToken().orEmpty()

    // LaunchedEffect restarts only when its key changes, so the recompositions caused by the state
    // writes inside it do not trigger another load.
    LaunchedEffect(tick.intValue) {
        // With no token, loading is cleared and an error set while contacts stays empty, so the
        // screen shows both the error line and the empty-state hint.
        if (bearer.isEmpty()) {
            loading.value = false
            err.value = "Нет сессии — войдите заново"
            return@LaunchedEffect
        }
        // Reset before each load so an earlier error does not stay on screen while the new request
        // runs.
        loading.value = true
        err.value = null
        try {
            contacts.value = loadContactsList(bearer)
        } catch (t: Throwable) {
            err.value = t.message ?: "Ошибка"
            contacts.value = emptyList()
        } finally {
            // Runs on success and failure alike, so the loading text never stays after the load
            // ends.
            loading.value = false
        }
    }

    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            iconButtonGhost(Icons.Rounded.ArrowBackIosNew, onBack)
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "Контакты",
                    color = ThemeColors.errorColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    "сохраняются даже после удаления чата",
                    color = ThemeColors.textColor,
                    fontSize = 10.sp,
                )
            }
        }
        // The error line sits above whichever body branch follows, so an error set by a tap stays
        // visible over the list.
        if (err.value != null)
            Text(
                err.value ?: "",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                color = ThemeColors.warningColor,
                fontSize = 11.sp,
            )
        // Branch order matters: loading wins over an empty list, so the empty-state hint appears
        // only after a load has finished.
        when {
            loading.value -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Загружаем…", color = ThemeColors.textColor, fontSize = 12.sp)
                }
            }
            contacts.value.isEmpty() -> {
                Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Icon(
                            Icons.Rounded.Contacts,
                            null,
                            modifier = Modifier.size(30.dp),
                            tint = ThemeColors.mutedTextColor,
                        )
                        Spacer(Modifier.height(10.dp))
                        Text(
                            "Пока нет контактов.\nДобавь собеседника через «Заявки».",
                            color = ThemeColors.textColor,
                            fontSize = 12.sp,
                            lineHeight = 17.sp,
                        )
                    }
                }
            }
            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                    contentPadding = PaddingValues(
                        start = 14.dp,
                        top = 6.dp,
                        end = 14.dp,
                        bottom = 20.dp,
                    ),
                    verticalArrangement = Arrangement.spacedBy(9.dp),
                ) {
                    items(contacts.value) { row ->
                        val peer = row.peerUsername.orEmpty()
                        // Display name is the trimmed alias if any characters remain, else the
                        // peer name; for example an alias of two spaces with peer bob gives bob.
                        val alias = row.alias?.trim()?.ifEmpty { null } ?: peer
                        Surface(
                            shape = RoundedCornerShape(15.dp),
                            color = ThemeColors.cardBackgroundColor,
                            modifier =
                                Modifier.fillMaxWidth().clickable {
                                    // Each tap starts its own coroutine in the screen's scope, so
                                    // repeated taps run separate chat loads, and leaving the
                                    // screen cancels them.
                                    scope.launch {
                                        val chats =
                                            try {
                                                loadContactChats(bearer)
                                            } catch (_: Throwable) {
                                                // A failed chat-map load falls back to an empty map,
                                                // so the lookup below misses and the tap ends in the
                                                // error message.
                                                emptyMap()
                                            }
                                        // The chat map is keyed by peer id. A missing entry,
                                        // failed open or empty chat id all end in the same error
                                        // message.
                                        val contact = chats[peer]
                                        // openContactChat runs only when the map has an entry for
                                        // the peer; a null or empty result both lead to the error
                                        // branch.
                                        val chatId = contact?.let { openContactChat(bearer, it) }
                                        if (!chatId.isNullOrEmpty())
                                            // Chats opened from this screen always pass false for
                                            // the group flag.
                                            onOpenChat(alias, chatId, false)
                                        else
                                            err.value =
                                                "Секрет ещё не готов — синхронизация входящего в списке «Заявки» или откройте из экрана чатов."
                                    }
                                },
                            border = BorderStroke(1.dp, ThemeColors.borderColor.copy(alpha = .26f)),
                        ) {
                            Column(Modifier.padding(13.dp)) {
                                Text(
                                    alias,
                                    fontWeight = FontWeight.SemiBold,
                                    color = ThemeColors.textColor,
                                    fontSize = 15.sp,
                                )
                                // The handle line appears only when a non-blank alias differs from
                                // the peer name, since otherwise alias already equals peer.
                                if (peer != alias)
                                    Text(
                                        "@${peer}",
                                        color = ThemeColors.vaultEmeraldDim.copy(alpha = .75f),
                                        fontSize = 10.sp,
                                    )
                                Spacer(Modifier.height(6.dp))
                                Text(
                                    "Нажмите, чтобы открыть переписку",
                                    color = ThemeColors.mutedTextColor.copy(alpha = .5f),
                                    fontSize = 10.sp,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
