/*
 * Shows one screen of the app for a given Screen value and wires the callbacks that move between
 * screens. The callbacks do not go through a router. They write a Screen into a shared
 * MutableState, and data for the next screen travels by writing other shared states first. For
 * example, CHAT reads back the title, id and group flag that openChat receives. OnyxBackground
 * drives this by crossfading on screenState and building the content for each screen it shows.
 */
package app.chat

import android.content.Context
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.chat2.UpdateInfo
import app.ui.screens.LoginScreen
import app.ui.screens.RegisterScreen
import app.ui.screens.CallsScreen
import app.ui.screens.updateScreen
import app.ui.screens.RequestsScreen
import app.ui.screens.LockScreen
import app.ui.screens.InviteScreen
import app.ui.screens.DiagnosticsScreen
import app.ui.screens.ContactsScreen
import app.ui.screens.CallScreen
import app.ui.screens.AdminScreenContent
import app.ui.screens.ChatScreen
import app.ui.screens.ProfileScreen
import app.ui.screens.ArchivedScreen
import app.ui.screens.ChatsScreen
import app.ui.screens.ownerReadScreen
import app.ui.screens.appearanceScreen

/**
 * The class keeps no state of its own. Every MutableState is handed in, and other instances built
 * from the same objects share them, so a write from one screen shows up in the next composition.
 * inviteCode reaches only RegisterScreen, as initialRegistrationId, apart from being passed on.
 */
class ScreenContent(
    private val context: Context,
    private val inviteCode: String,
    private val screenState: MutableState<Screen>,
    private val tabState: MutableState<Screen>,
    private val titleState: MutableState<String>,
    private val chatId: MutableState<String>,
    private val groupState: MutableState<Boolean>,
    private val incomingState: MutableState<Boolean>,
    private val callIdState: MutableState<String>,
    private val ownedChatIdState: MutableState<String>,
    private val ownedPeerState: MutableState<String>,
    private val updateInfoState: MutableState<UpdateInfo?>,
) {

    /**
     * This renders the Screen it is given and does not read screenState itself, so the caller
     * chooses what appears.
     */
    @Composable
    operator fun invoke(current: Screen) {
        // navigate builds a callback and does not move anywhere. The returned lambda sets tabState
        // only when a screen fires it, so creating navigate(X) during composition changes nothing.
        fun navigate(new: Screen): () -> Unit = {
            tabState.value = new
        }

        // Each branch reads the shared states at composition time. A state written just before
        // tabState changes is therefore what the next screen receives.
        when (current) {
            // Login and register call resetOnyxService before changing tabState; logout stops the service.
            Screen.LOGIN -> LoginScreen(
                onLoggedIn = {
                    resetOnyxService(context)
                    tabState.value = Screen.CHATS
                },
                onRegister = navigate(Screen.REGISTER),
            )

            // Back sets both screenState and tabState to LOGIN. With the swapped arguments in
            // OnyxBackground, these are the outer tabState and screenState, so both end up on
            // LOGIN.
            Screen.REGISTER -> RegisterScreen(
                initialRegistrationId = inviteCode,
                onBack = {
                    screenState.value = Screen.LOGIN
                    tabState.value = Screen.LOGIN
                },
                onRegistered = {
                    resetOnyxService(context)
                    tabState.value = Screen.CHATS
                },
            )

            Screen.LOCK -> LockScreen(
                onUnlocked = navigate(Screen.CHATS),
            )

            Screen.CONTACTS -> ContactsScreen(
                onBack = navigate(Screen.CHATS),
                onOpenChat = { name, id, group -> openChat(titleState, chatId, groupState, tabState, name, id, group) },
            )

            // For an incoming call with callIdState set to k, this gives connecting false and
            // callId k. After onStartCall in CHAT sets incomingState to false, it gives connecting
            // true and callId null.
            Screen.CALL -> CallScreen(
                chatId = chatId.value,
                peerName = titleState.value,
                connecting = !incomingState.value,
                callId = if (incomingState.value) callIdState.value else null,
                onEnd = navigate(Screen.CHATS),
            )

            // startCall receives titleState, chatId and incomingState. These are the same states
            // CALL reads for the peer name, the chat id and the call direction.
            Screen.CALLS -> CallsScreen(
                onCall = { id, name -> startCall(titleState, chatId, incomingState, tabState, id, name) },
                onOpenChats = navigate(Screen.CHATS),
                onOpenProfile = navigate(Screen.PROFILE),
            )

            Screen.INVITE -> InviteScreen(
                onBack = navigate(Screen.CHATS),
                onOpenRequests = navigate(Screen.REQUESTS),
            )

            // Back returns to INVITE, the screen that opens REQUESTS, and not to CHATS.
            Screen.REQUESTS -> RequestsScreen(
                onBack = navigate(Screen.INVITE),
            )

            // openOwnedChat gets ownedChatIdState and ownedPeerState, which OWNER_READ then reads as chatId
            // and peerName.
            Screen.ADMIN -> AdminScreenContent(
                onOpenChat = { id, title -> openOwnedChat(ownedChatIdState, ownedPeerState, tabState, id, title) },
                onBack = navigate(Screen.PROFILE),
                onOpenDiagnostics = navigate(Screen.DIAGNOSTICS),
            )

            // Back always lands on ADMIN, even when DIAGNOSTICS was opened from PROFILE.
            Screen.DIAGNOSTICS -> DiagnosticsScreen(
                onBack = navigate(Screen.ADMIN),
            )

            // info may be null. Leaving clears updateInfoState, so the next visit starts with null info
            // unless it is set again.
            Screen.UPDATE -> updateScreen(
                onBack = {
                    updateInfoState.value = null
                    tabState.value = Screen.PROFILE
                },
                info = updateInfoState.value,
            )

            // A call started here is marked outgoing before switching to CALL.
            Screen.CHAT -> ChatScreen(
                name = titleState.value,
                chatId = chatId.value,
                group = groupState.value,
                onBack = navigate(Screen.CHATS),
                onStartCall = {
                    incomingState.value = false
                    tabState.value = Screen.CALL
                },
            )

            Screen.APPEARANCE -> appearanceScreen(
                onBack = navigate(Screen.PROFILE),
            )

            Screen.OWNER_READ -> ownerReadScreen(
                chatId = ownedChatIdState.value,
                peerName = ownedPeerState.value,
                onBack = navigate(Screen.ADMIN),
            )

            // onLogout is an OnClickAction built from context and tabState, not a navigate lambda.
            // Its effect on the screen therefore comes from that class.
            Screen.PROFILE -> ProfileScreen(
                onBack = navigate(Screen.CHATS),
                onPalette = navigate(Screen.APPEARANCE),
                onLogout = OnClickAction(context, tabState, 1),
                onAdmin = navigate(Screen.ADMIN),
                onDiagnostics = navigate(Screen.DIAGNOSTICS),
                onUpdate = navigate(Screen.UPDATE),
            )

            // CHAT reads name, id and group back from titleState, chatId and groupState, so
            // chats, archive and contacts all hand those same states to openChat.
            Screen.CHATS -> ChatsScreen(
                onOpenChat = { name, id, group -> openChat(titleState, chatId, groupState, tabState, name, id, group) },
                onOpenNewChat = navigate(Screen.INVITE),
                onOpenContacts = navigate(Screen.CONTACTS),
                onOpenCalls = navigate(Screen.CALLS),
                onOpenArchive = navigate(Screen.ARCHIVED),
                onOpenProfile = navigate(Screen.PROFILE),
                onOpenLock = navigate(Screen.LOCK),
            )

            Screen.ARCHIVED -> ArchivedScreen(
                onBack = navigate(Screen.CHATS),
                onOpenChat = { name, id, group -> openChat(titleState, chatId, groupState, tabState, name, id, group) },
            )

            else -> {}
        }
    }

    /**
     * This is a BoxScope extension, so it must be called inside a Box. It swaps screens with a 200
     * ms tween.
     */
    @Composable
    fun BoxScope.OnyxBackground() {
        // screenState and tabState are passed in swapped order, so the inner content's tabState is
        // this instance's screenState, which is the state targetState reads. Crossfade also
        // composes the outgoing screen during the fade, so this lambda runs once for each visible
        // screen. Each run builds a fresh ScreenContent over the same shared states.
        Crossfade(
            targetState = screenState.value,
            label = "screen",
            animationSpec = tween(200),
        ) { current ->
            // The content navigates by writing to the state this crossfade follows
            ScreenContent(context, inviteCode, tabState, screenState, titleState, chatId, groupState, incomingState, callIdState, ownedChatIdState, ownedPeerState, updateInfoState).invoke(current)
        }
    }
}
