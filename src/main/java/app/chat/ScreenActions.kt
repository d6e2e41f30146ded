package app.chat

import android.content.Context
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
 * Called after log in, register and log out, before the screen changes: (re)starts the background
 * service for the new session. The service (chat.onyx.app.OnyxService) is not in the build yet, so
 * there is nothing to restart until it is.
 */
fun resetOnyxService(context: Context) {
}
