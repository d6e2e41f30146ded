/*
 * Opens a chat in owner-read mode. It stores the chat id and title, then switches the screen last,
 * so the new screen reads values that are already set.
 */
package app.chat

import androidx.compose.runtime.MutableState

class OpenOwnedChatAction(
    private val chatIdState: MutableState<String>,
    private val titleState: MutableState<String>,
    private val screenState: MutableState<Screen>
) : Function2<String, String, Unit> {
    override fun invoke(chatId: String, title: String) {
        chatIdState.value = chatId
        titleState.value = title
        screenState.value = Screen.OWNER_READ
    }
}
