package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeChatCoroutine(
    chatId: String,
    chat: AdminInviteUi,
    chatsState: androidx.compose.runtime.MutableState<List<AdminInviteUi>>,
) {
    // The invite leaves the list only once the server has deleted it; a failed delete keeps it.
    val deleted = withContext(Dispatchers.IO) {
        runCatching { (DeleteInviteCoroutine(chatId, chat, null) as suspend CoroutineScope.() -> Any?)(this) }
    }
    if ((deleted.getOrNull() as? Result<*>)?.isSuccess == true) chatsState.value = chatsState.value.filter { it.id != chat.id }
}

/** ScreenActionHandler's variant 0 launches [removeChatCoroutine] (token, invite, invites list) as a coroutine body. */
class RemoveChatCoroutine(
    private val token: String,
    private val invite: AdminInviteUi,
    private val invitesState: MutableState<List<AdminInviteUi>>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = removeChatCoroutine(token, invite, invitesState)
}
