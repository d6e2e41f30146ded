package app.ui.screens

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** ChatLoadRoutine's request: the reaction toggle (ApiRequestCoroutine) with the token, the message and the emoji. */
@Suppress("UNCHECKED_CAST")
fun RequestCoroutine(token: String, message: MessageUi, emoji: String): suspend () -> Any? = {
    withContext(Dispatchers.IO, ApiRequestCoroutine(token, message, emoji, null) as suspend CoroutineScope.() -> Any?)
}

/** ChatLoadCoroutine's preparation: deleting the message (DeleteMessageCoroutine) with the token. */
class ChatPrepareCoroutine(private val token: String, private val message: MessageUi) {
    @Suppress("UNCHECKED_CAST")
    suspend fun run(): Any? =
        withContext(Dispatchers.IO, DeleteMessageCoroutine(token, message, null) as suspend CoroutineScope.() -> Any?)
}
