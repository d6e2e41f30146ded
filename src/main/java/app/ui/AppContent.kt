package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.chat.ChatRefreshJob
import app.chat.FetchDataJob
import app.chat.IncomingCallJob
import app.chat.IncomingCallPoller
import app.chat.MainScreenEffect
import app.chat.LockScreenJob
import app.chat.OpenChatJob
import app.chat.RegisterStateJob
import app.chat.Screen
import app.chat.ScreenContent
import app.chat2.SessionStore
import app.chat2.UpdateInfo
import chat.onyx.app.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

/** What MainActivity hands to AppContent: the invite code from a link (null once handled). */
class AppState(val pendingInviteCode: MutableState<String?>) {
    /** The screen on display, created when AppContent first composes. */
    lateinit var screen: MutableState<Screen>
}

/**
 * The app's root: creates the router's states, picks the first screen and runs the jobs that
 * move between screens on the Activity's requests (invite link, lock, call and chat notifications).
 */
@Composable
fun AppContent(appState: AppState) {
    val context = LocalContext.current
    // LOGIN without a session, LOCK with the app lock on, CHATS otherwise.
    val first = when {
        SessionStore.getToken().isNullOrBlank() -> Screen.LOGIN
        SessionStore.isLockEnabled() -> Screen.LOCK
        else -> Screen.CHATS
    }
    val screenState = remember { mutableStateOf(first).also { appState.screen = it } }
    val tabState = remember { mutableStateOf(first) }
    val titleState = remember { mutableStateOf("") }
    val chatId = remember { mutableStateOf("") }
    val groupState = remember { mutableStateOf(false) }
    val incomingState = remember { mutableStateOf(false) }
    val callIdState = remember { mutableStateOf("") }
    val ownedChatIdState = remember { mutableStateOf("") }
    val ownedPeerState = remember { mutableStateOf("") }
    val updateInfoState = remember { mutableStateOf<UpdateInfo?>(null) }
    // The code of the latest invite link, prefilled on REGISTER.
    val inviteCode = remember { mutableStateOf("") }

    // Server choice (GET /api/version on the saved server and the fallbacks), once per start.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO, job(FetchDataJob(2, null))) }
    val pendingInvite = appState.pendingInviteCode.value
    LaunchedEffect(pendingInvite) {
        pendingInvite?.let { inviteCode.value = it }
        job(RegisterStateJob(null, screenState, pendingInvite))(this)
        if (pendingInvite != null) appState.pendingInviteCode.value = null
    }
    LaunchedEffect(MainActivity.lockPrompted.value) { job(LockScreenJob(screenState, null))(this) }
    // Calls and chats from notifications wait for a session (and, for a chat, the chat list).
    LaunchedEffect(MainActivity.incomingCallChat.value, screenState.value) {
        job(IncomingCallJob(screenState, chatId, titleState, incomingState, null))(this)
        // Once the job has opened the notification's call (clearing its chat), CALL gets that call's id as from the poller.
        if (MainActivity.incomingCallChat.value == null) MainActivity.incomingCallId.value?.let { callIdState.value = it; MainActivity.incomingCallId.value = null }
    }
    LaunchedEffect(MainActivity.openChatId.value, screenState.value) {
        job(OpenChatJob(screenState, chatId, titleState, groupState, null))(this)
    }
    // On the chat list, a newer build on the server opens UPDATE with its info.
    val updateChecking = remember { mutableStateOf(false) }
    LaunchedEffect(screenState.value) { ChatRefreshJob(updateChecking, screenState, updateInfoState)() }
    // Incoming calls: the poller fills the CALL branch's states (chat, peer, call id, incoming).
    val callSignal = remember { Channel<Unit>(Channel.CONFLATED) }
    // The user's socket topic wakes it at once on call:ring and call:state.
    val userId = SessionStore.getUserId()
    DisposableEffect(userId) { MainScreenEffect(0, mutableStateOf(userId), callSignal)(this) as DisposableEffectResult }
    LaunchedEffect(Unit) { IncomingCallPoller(callSignal, screenState, chatId, titleState, callIdState, incomingState).invoke() }

    val router = ScreenContent(context, inviteCode.value, screenState, tabState, titleState, chatId, groupState, incomingState, callIdState, ownedChatIdState, ownedPeerState, updateInfoState)
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        with(router) { OnyxBackground() }
    }
}

/** A Java SuspendLambda job as the suspend block it is. */
@Suppress("UNCHECKED_CAST")
private fun job(block: Any) = block as suspend CoroutineScope.() -> Any?
