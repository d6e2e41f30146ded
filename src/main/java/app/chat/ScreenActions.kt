package app.chat

import android.content.Context
import android.content.Intent
import app.chat2.SessionStore
import chat.onyx.app.OnyxService
import androidx.compose.runtime.MutableState

// The router's navigation calls, each through its action class.

/** Opens a chat: CHAT reads name, id and group back from these states. */
fun openChat(titleState: MutableState<String>, chatIdState: MutableState<String>, groupState: MutableState<Boolean>, screenState: MutableState<Screen>, name: String, id: String, group: Boolean) =
    OpenChatAction(chatIdState, titleState, groupState, screenState, 0)(id, name, group)

/** Starts an outgoing call from the calls list: CALL reads the flag as incoming. */
fun startCall(titleState: MutableState<String>, chatIdState: MutableState<String>, incomingState: MutableState<Boolean>, screenState: MutableState<Screen>, chatId: String, name: String) =
    StartCallAction(chatIdState, titleState, incomingState, screenState)(chatId, name)

/** Opens a chat read-only for the owner: OWNER_READ reads chat id and peer name back. */
fun openOwnedChat(chatIdState: MutableState<String>, titleState: MutableState<String>, screenState: MutableState<Screen>, chatId: String, title: String) =
    OpenOwnedChatAction(chatIdState, titleState, screenState)(chatId, title)

/**
 * Called after log in, register and log out, before the screen changes: stops the background
 * service and, with a session, starts it again for the new session and registers the push token.
 */
fun resetOnyxService(context: Context) {
    runCatching { context.stopService(Intent(context, OnyxService::class.java)) }
    if (!SessionStore.getToken().isNullOrBlank()) {
        runCatching { context.startService(Intent(context, OnyxService::class.java)) }
        FcmTokenRegistrar.fetchToken(context)
    }
}
