package app.ui.screens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeChatCoroutine(
    chatId: String,
    chat: ChatListLoader,
    chatsState: androidx.compose.runtime.MutableState<List<ChatListLoader>>,
) {
    // Delete errors are swallowed; the chat leaves the list even if deletion failed.
    withContext(Dispatchers.IO) {
        runCatching { MainActivity.instance.DeleteInviteCoroutine(chatId, chat) }
    }
    chatsState.value = chatsState.value.filter { it.id != chat.id }
}
