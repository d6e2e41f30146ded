/*
 * Renders the owner-only admin area: a header, a four-tab strip and one scrolling pane per tab for
 * users, chats, invites and server status. AdminScreen holds the selected tab index and a refresh
 * counter. The counter is handed to the list panes as their LaunchedEffect key, so bumping it
 * through the users pane's onChange makes a pane reload from AdminApi on the IO dispatcher. Each
 * pane keeps its loaded data in remembered state, which is dropped when another tab is chosen and
 * fetched again when the pane returns. The users and invites calls pass SessionStore.token, or an
 * empty string when it is null.
 */
package app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.material.icons.rounded.CloudUpload
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.MoreHoriz
import androidx.compose.material.icons.rounded.People
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material3.AlertDialog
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.chat2.SessionStore
import app.net.AdminApi
import app.theme.ghostButton
import app.theme.IconButtonGhost
import app.theme.OnyxAvatar
import app.theme.OnyxPill
import app.theme.gradientBrush
import app.theme.onyxAlert
import app.theme.onyxBackground
import app.theme.onyxBorder
import app.theme.onyxBorderDim
import app.theme.onyxBubble
import app.theme.onyxDanger
import app.theme.gradientButton
import app.theme.onyxHighlight
import app.theme.onyxMuted
import app.theme.onyxPrimary
import app.theme.onyxSecondary
import app.theme.onyxSubtext
import app.theme.onyxSurface
import app.theme.onyxText

/**
 * Tab labels in display order; the index of each label is the value AdminScreen's when block maps
 * to a pane: 0 users, 1 chats, 2 invites, and anything else the server pane.
 */
val tabs = listOf("Юзеры", "Чаты", "Инвайты", "Сервер")

/**
 * The admin screen as the router opens it: onOpenChat(chatId, title) opens the owner read of a
 * chat, and the server pane's button opens the diagnostics.
 */
@Composable
fun AdminScreenContent(onOpenChat: (String, String) -> Unit, onBack: () -> Unit, onOpenDiagnostics: () -> Unit) =
    AdminScreen(onBack, onOpenChat, onOpenDiagnostics)

/** The user sheet calls its actions as AdminScreen.SheetAction; danger is the highlighted style. */
object AdminScreen {
    // The top-level function is called by its full name because, inside this object, an
    // unqualified SheetAction call would resolve to this member and call itself; danger is passed
    // on as the top-level primary flag.
    @Composable
    fun SheetAction(icon: ImageVector, label: String, danger: Boolean = false, onClick: () -> Unit) =
        app.ui.screens.SheetAction(icon, label, danger, onClick)
}

@Composable
fun AdminScreen(
    onBack: () -> Unit,
    onOpenThread: (String, String) -> Unit,
    onPublish: () -> Unit,
) {
    // Index into tabs; starts on the users pane and is kept across recompositions but not across
    // leaving the screen.
    var tab by remember { mutableIntStateOf(0) }
    // Shared reload counter: each increment changes the LaunchedEffect key of whichever list pane
    // is shown, so it fetches its data again.
    var refresh by remember { mutableIntStateOf(0) }
    // The role is read on every composition, so a session that is not "owner" sees only the notice
    // and a back button; the tabs and panes are never composed and no admin request is made.
    if (SessionStore.role != "owner") {
        Box(Modifier.fillMaxSize().statusBarsPadding(), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Доступ только для владельца", color = onyxSubtext, fontSize = 12.sp)
                Spacer(Modifier.height(14.dp))
                ghostButton("Назад", onBack, height = 44.dp)
            }
        }
        // Returning here skips the whole admin layout; the two remembered counters above are still
        // created so the set of remembered values stays the same on each pass.
        return
    }
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        // header
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start,
        ) {
            IconButtonGhost(Icons.Rounded.ArrowBackIosNew, onBack)
            Column(Modifier.weight(1f)) {
                Text("Админ", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = onyxText)
                Text("полный контроль · только владелец", fontSize = 10.5.sp, color = onyxSubtext)
            }
            // Fixed badge showing the owner level; the trailing 9 is passed straight to OnyxPill
            // alongside its colours and icon.
            OnyxPill("OWNER", Color(0xFFFFE7A8), onyxDanger.copy(alpha = 0.12f), Icons.Rounded.Shield,
                onyxDanger.copy(alpha = 0.34f), 9)
        }
        // tabs
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 4.dp).clip(RoundedCornerShape(14.dp))
                .background(Color.White.copy(alpha = 0.04f)).border(1.dp, onyxBorder, RoundedCornerShape(14.dp))
                .padding(4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Every tab takes an equal weight, so the four labels share the strip width evenly;
            // tapping one only changes tab, which swaps the pane below.
            tabs.forEachIndexed { i, t ->
                Box(
                    Modifier.weight(1f).height(32.dp).clip(RoundedCornerShape(10.dp))
                        .background(if (tab == i) gradientBrush() else Brush.linearGradient(listOf(Color.Transparent, Color.Transparent)))
                        .clickable { tab = i },
                    contentAlignment = Alignment.Center,
                ) {
                    // Dark text on the selected tab contrasts with the gradient fill; unselected
                    // tabs use the subtext colour.
                    Text(t, color = if (tab == i) Color(0xFF08080F) else onyxSubtext, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
        // One scrolling column hosts every pane, so the panes emit their rows directly into it
        // rather than scrolling themselves.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).navigationBarsPadding().padding(bottom = 18.dp)) {
            when (tab) {
                // Only the users pane gets a way to raise refresh; its onChange increments the
                // counter that all list panes use as their reload key.
                0 -> UsersPane(
                    refresh,
                    { refresh++ },
                )
                // Tapping a chat row forwards its id and title to onOpenThread.
                1 -> ChatsPane(refresh, onOpenThread)
                // The invites pane shares the refresh key but reloads on its own after creating or
                // deleting a code.
                2 -> InvitesPane(refresh)
                else -> ServerPane(onPublish)
            }
        }
    }
}

// ---- Пользователи -----------------------------------------------------------

@Composable
fun UsersPane(refresh: Int, onChange: () -> Unit) {
    // Loaded users; stays an empty list until the first fetch returns, so the stats read 0 in the
    // meantime.
    val users = remember { mutableStateOf<List<AdminUserUi>>(emptyList()) }
    // The holder itself is kept so it can be handed to the dialog content, while sel below is a
    // delegated view of the same value.
    val selState = remember { mutableStateOf<AdminUserUi?>(null) }
    var sel by selState
    // Error text and loading flag are passed to UsersPaneContent as holders; the error is shown
    // above the list when it is non-null.
    val err = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // A missing token becomes an empty string rather than null, so the fetch and dialog always
    // receive a String.
    val token = SessionStore.token ?: ""

    // Runs on first composition and again whenever refresh changes; a new key cancels a fetch
    // still in progress before starting the next one.
    LaunchedEffect(refresh) {
        users.value = withContext(Dispatchers.IO) { AdminApi.users(token) }
    }

    Row(Modifier.fillMaxWidth().padding(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(9.dp)) {
        // Three counters from the same list, e.g. 3 users with 2 active and 1 whose role is
        // "owner" show 3, 2 and 1.
        Stat("${users.value.size}", "Users", onyxSecondary, Modifier.weight(1f))
        Stat("${users.value.count { it.active }}", "Active", onyxAlert, Modifier.weight(1f))
        Stat("${users.value.count { it.role == "owner" }}", "Owners", onyxBubble, Modifier.weight(1f))
    }
    // Shown only while err holds a message.
    err.value?.let { Text(it, Modifier.padding(horizontal = 16.dp, vertical = 4.dp), color = onyxBubble, fontSize = 10.5.sp) }

    // список
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 14.dp).clip(RoundedCornerShape(18.dp))
            .border(1.dp, onyxBorder, RoundedCornerShape(18.dp)).background(Color.White.copy(alpha = 0.02f)),
    ) {
        // Each row opens the management dialog for that user by setting sel; the trailing dots
        // icon is only a visual cue.
        users.value.forEach { u ->
            Row(
                Modifier.fillMaxWidth().clickable { sel = u }.padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start,
            ) {
                // The avatar shows the first character of the username in upper case (empty for an
                // empty name) and a badge for active users.
                OnyxAvatar(u.username.take(1).uppercase(), 34.dp, hasBadge = u.active)
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "@${u.username}",
                            color = if (u.active) onyxText else onyxSubtext,
                            fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold,
                        )
                        // Owner and inactive markers are independent, so a user can show both
                        // pills.
                        if (u.role == "owner") {
                            Spacer(Modifier.width(6.dp))
                            OnyxPill("owner", Color(0xFFD6CCFF), onyxPrimary.copy(alpha = 0.14f),
                                borderColor = onyxPrimary.copy(alpha = 0.4f), fontSize = 8)
                        }
                        if (!u.active) {
                            Spacer(Modifier.width(6.dp))
                            OnyxPill("бан", Color(0xFFFFC1CD), onyxHighlight.copy(alpha = 0.12f),
                                borderColor = onyxHighlight.copy(alpha = 0.4f), fontSize = 8)
                        }
                    }
                    // Chat count for the user, as reported in the loaded data.
                    Text("чатов: ${u.chats}", color = onyxMuted, fontSize = 9.5.sp)
                }
                Icon(Icons.Rounded.MoreHoriz, null, Modifier.size(18.dp), tint = onyxSubtext)
            }
        }
    }
    Text("Нажми на пользователя, чтобы управлять доступом.", Modifier.padding(horizontal = 16.dp, vertical = 10.dp), color = onyxMuted, fontSize = 9.5.sp)

    // The dialog exists only while a user is selected; dismissing it or pressing the close button
    // clears sel, which removes it on the next composition.
    sel?.let { u ->
        AlertDialog(
            onDismissRequest = { sel = null },
            confirmButton = { ghostButton("Закрыть", { sel = null }) },
            title = { Text("@${u.username}", color = onyxText, fontWeight = FontWeight.SemiBold) },
            text = {
                UsersPaneContent(token, u, scope, onChange, selState, loading, err)
            },
            containerColor = onyxSurface,
        )
    }
}

/**
 * Stat card used for the users summary; the big value is tinted by color and the label is shown
 * upper-cased beneath it.
 */
@Composable
@JvmName("Stat")
fun Stat(value: String, label: String, color: Color, modifier: Modifier) {
    // The caller's modifier, for example a row weight, is applied before the clip, background and
    // border so those follow the size it sets.
    Column(
        Modifier.then(modifier).clip(RoundedCornerShape(16.dp)).background(Color.White.copy(alpha = 0.035f))
            .border(1.dp, onyxBorder, RoundedCornerShape(16.dp)).padding(11.dp, 10.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
    ) {
        Text(value, color = color, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(2.dp))
        Text(label.uppercase(), color = onyxMuted, fontSize = 9.sp, letterSpacing = 1.sp)
    }
}

/**
 * A full-width tappable row of icon and label; primary paints both in the highlight colour instead
 * of the normal text colours.
 */
@Composable
fun SheetAction(icon: ImageVector, label: String, primary: Boolean = false, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).clickable(onClick = onClick).padding(horizontal = 4.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start,
    ) {
        Icon(icon, null, Modifier.size(16.dp), tint = if (primary) onyxHighlight else onyxSubtext)
        Spacer(Modifier.width(10.dp))
        Text(label, color = if (primary) onyxHighlight else onyxText, fontSize = 12.5.sp)
    }
}

// ---- Чаты ---

@Composable
fun ChatsPane(refresh: Int, onOpenThread: (String, String) -> Unit) {
    // Chats list; empty until AdminApi.chats returns, and reloaded whenever refresh changes.
    val chats = remember { mutableStateOf<List<AdminChatUi>>(emptyList()) }
    LaunchedEffect(refresh) {
        chats.value = withContext(Dispatchers.IO) { AdminApi.chats() }
    }
    // Summary line, e.g. 5 chats of which 2 are secret reads "5 чатов · 2 секретных".
    Text("${chats.value.size} чатов · ${chats.value.count { it.secret }} секретных", Modifier.padding(16.dp, 10.dp), color = onyxMuted, fontSize = 10.sp, letterSpacing = 1.sp)
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 14.dp).clip(RoundedCornerShape(18.dp))
            .border(1.dp, onyxBorder, RoundedCornerShape(18.dp)).background(Color.White.copy(alpha = 0.02f)),
    ) {
        // Each row opens the chat through onOpenThread with its id and title.
        chats.value.forEach { c ->
            Row(
                Modifier.fillMaxWidth().clickable { onOpenThread(c.id, c.title) }.padding(12.dp, 11.dp),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start,
            ) {
                // Secret chats get a lock icon on a highlight-tinted tile, others a people icon on
                // a primary-tinted tile; only the fill alpha differs, 0.13 against 0.16.
                Box(
                    Modifier.size(34.dp).clip(RoundedCornerShape(11.dp))
                        .background((if (c.secret) onyxHighlight else onyxPrimary).copy(alpha = if (c.secret) 0.13f else 0.16f))
                        .border(1.dp, (if (c.secret) onyxHighlight else onyxPrimary).copy(alpha = 0.3f), RoundedCornerShape(11.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(if (c.secret) Icons.Rounded.Lock else Icons.Rounded.People, null, Modifier.size(17.dp), tint = if (c.secret) Color(0xFFFF9FB2) else onyxSecondary)
                }
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    // Long titles are cut to a single line with an ellipsis so the trailing label
                    // keeps its place.
                    Text(c.title, color = onyxText, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(c.meta, color = onyxMuted, fontSize = 9.5.sp)
                }
                Text("читать", color = onyxBubble, fontSize = 10.sp)
            }
        }
    }
    Text("Сервер хранит только шифротекст.", Modifier.padding(16.dp, 10.dp), color = onyxMuted, fontSize = 9.5.sp)
}

// ---- Инвайты ---

@Composable
fun InvitesPane(refresh: Int) {
    // The context is captured during composition so the clipboard helper can use it later from
    // click handlers.
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val codes = remember { mutableStateOf<List<AdminInviteUi>>(emptyList()) }
    // The most recently created code; cleared when a new request starts, so an old code is never
    // shown next to a new error.
    var fresh by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    var err by remember { mutableStateOf<String?>(null) }
    val token = SessionStore.token ?: ""

    // Loads the invite list on entry and whenever refresh changes.
    LaunchedEffect(refresh) {
        codes.value = withContext(Dispatchers.IO) { AdminApi.invites(token) }
    }
    gradientButton(
        if (busy) "Создаём…" else "Создать инвайт-код",
        {
            // The busy check together with enabled = !busy keeps repeated taps from starting a
            // second request while one runs.
            if (!busy) {
                busy = true; err = null; fresh = null
                scope.launch {
                    try {
                        // On success the returned code becomes fresh; on an exception its message
                        // becomes err, and finally always clears busy so the button works again.
                        fresh = withContext(Dispatchers.IO) { AdminApi.createInvite(token) }
                    } catch (e: Exception) {
                        err = e.message
                    } finally {
                        busy = false
                    }
                }
            }
        },
        Modifier.fillMaxWidth().padding(14.dp, 10.dp), icon = Icons.Rounded.Add, enabled = !busy, height = 44.dp,
    )
    // The share link is the server URL followed by /i/ and the code, e.g. a code ABC on server S
    // gives S/i/ABC; tapping the link copies it.
    fresh?.let { code ->
        val link = "${SessionStore.serverUrl}/i/$code"
        onyxBackground(Modifier.fillMaxWidth().padding(14.dp, 4.dp)) {
            Text("КОД: $code", Modifier.padding(11.dp), color = onyxHighlight, fontFamily = FontFamily.Monospace, fontSize = 12.sp)
            Text("ССЫЛКА: $link", Modifier.clickable { copyToClipboard(ctx, link) }.padding(11.dp), color = Color(0xFFDBEAFE), fontFamily = FontFamily.Monospace, fontSize = 11.sp)
        }
    }
    // Creation errors appear under the button in the highlight colour.
    err?.let { Text(it, Modifier.padding(horizontal = 16.dp), color = onyxHighlight, fontSize = 10.5.sp) }
    Column(
        Modifier.fillMaxWidth().padding(14.dp, 8.dp).clip(RoundedCornerShape(18.dp))
            .border(1.dp, onyxBorder, RoundedCornerShape(18.dp)).background(Color.White.copy(alpha = 0.02f)),
    ) {
        // Rows for each known invite; active ones are tinted with the alert colour, inactive ones
        // greyed.
        codes.value.forEach { inv ->
            Row(
                Modifier.fillMaxWidth().padding(12.dp, 10.dp),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start,
            ) {
                Box(
                    Modifier.size(34.dp).clip(RoundedCornerShape(11.dp))
                        .background(if (inv.active) onyxAlert.copy(alpha = 0.12f) else Color.White.copy(alpha = 0.06f))
                        .border(1.dp, if (inv.active) onyxAlert.copy(alpha = 0.3f) else onyxBorderDim, RoundedCornerShape(11.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Rounded.Key, null, Modifier.size(16.dp), tint = if (inv.active) onyxAlert else onyxSubtext)
                }
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    Text(inv.code, color = if (inv.active) onyxText else onyxSubtext, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 1.4.sp)
                    Text(inv.meta, color = onyxMuted, fontSize = 9.5.sp)
                }
                // Copies only the bare code, not a link.
                Text("копировать", Modifier.clickable { copyToClipboard(ctx, inv.code) }.padding(6.dp), color = onyxBubble, fontSize = 9.5.sp)
                Text(
                    "✕",
                    Modifier.clickable {
                        // The row is dropped locally after deleteInvite returns, without
                        // refetching; minus removes the first list element equal to inv.
                        scope.launch {
                            withContext(Dispatchers.IO) { AdminApi.deleteInvite(token, inv.code) }
                            codes.value = codes.value - inv
                        }
                    }.padding(6.dp),
                    color = onyxHighlight, fontSize = 13.sp,
                )
            }
        }
    }
}

/**
 * Copies text as a plain-text clip labelled "onyx_invite"; the same label is used for both codes
 * and links.
 */
fun copyToClipboard(ctx: Context, text: String) {
    val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("onyx_invite", text))
}

// Runs an admin action with the token unless one is already running; clears the error first.
fun runAdminAction(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    err: MutableState<String?>,
    onDone: () -> Unit,
    action: (String) -> Unit,
    token: String,
) {
    // A request already marked busy makes this call do nothing, so overlapping actions are ignored
    // rather than queued.
    if (!busy.value) {
        busy.value = true
        err.value = null
        scope.launch {
            try {
                // The action gets the token and runs on the IO dispatcher; onDone runs back in the
                // scope's own context and only if the action did not throw.
                withContext(Dispatchers.IO) { action(token) }
                onDone()
            } catch (e: Exception) {
                // Any Exception is turned into the shown message, and finally resets busy whether
                // the action succeeded or failed.
                err.value = e.message
            } finally {
                busy.value = false
            }
        }
    }
}

// ---- Сервер ---

@Composable
fun ServerPane(onPublish: () -> Unit) {
    // Server status as raw JSON; null until the first response arrives.
    val status = remember { mutableStateOf<JSONObject?>(null) }
    // Keyed on Unit, so the status loads once per time this pane enters composition and ignores
    // the refresh counter.
    LaunchedEffect(Unit) {
        status.value = withContext(Dispatchers.IO) { AdminApi.status() }
    }
    Row(Modifier.fillMaxWidth().padding(14.dp, 8.dp), horizontalArrangement = Arrangement.spacedBy(9.dp)) {
        // Each figure falls back to 0 both before status has loaded and when its key is missing
        // from the JSON, e.g. a response without "online" shows 0.
        Metric("Юзеры", "${status.value?.optInt("users", 0) ?: 0}", Modifier.weight(1f))
        Metric("Онлайн", "${status.value?.optInt("online", 0) ?: 0}", Modifier.weight(1f))
    }
    Row(Modifier.fillMaxWidth().padding(14.dp, 0.dp), horizontalArrangement = Arrangement.spacedBy(9.dp)) {
        Metric("Чаты", "${status.value?.optInt("chats", 0) ?: 0}", Modifier.weight(1f))
        Metric("Сообщения", "${status.value?.optInt("messages", 0) ?: 0}", Modifier.weight(1f))
    }
    Metric("Инвайты активные", "${status.value?.optInt("invites_active", 0) ?: 0}", Modifier.fillMaxWidth().padding(14.dp, 9.dp))
    // The diagnostics button simply calls onPublish, which the router entry point fills with its
    // diagnostics callback.
    gradientButton("Диагностика", onPublish, Modifier.fillMaxWidth().padding(14.dp, 10.dp), icon = Icons.Rounded.Info, height = 46.dp)
}

/**
 * Metric tile: the upper-cased label sits above the value, and the caller's modifier is applied
 * before the tile's own clip, background and border.
 */
@Composable
fun Metric(label: String, value: String, modifier: Modifier) {
    Column(
        Modifier.then(modifier).clip(RoundedCornerShape(14.dp)).background(Color.White.copy(alpha = 0.035f))
            .border(1.dp, onyxBorder, RoundedCornerShape(14.dp)).padding(11.dp, 10.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Text(label.uppercase(), color = onyxMuted, fontSize = 9.sp, letterSpacing = 1.sp)
        Text(value, color = onyxText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}
