/*
 * Opens a dialog with a contact. It runs ChatCreator on the IO dispatcher and, if the result
 * carries a non-blank chat_id, hands that id to onOpenChat with the contact's username and false;
 * otherwise it sets an error message for the dialog.
 */
package app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ChatOpener(private val token: String, private val chatInfo: ContactUi, private val onOpenChat: (String, String, Boolean) -> Unit, private val dialogError: MutableState<String?>, private val errorCounter: MutableIntState) : suspend (CoroutineScope) -> Unit {
    suspend fun CoroutineScope.open() {
        // ChatCreator is cast to a suspend block so that withContext can run it directly.
        @Suppress("UNCHECKED_CAST") val task = ChatCreator(token, chatInfo, null) as suspend CoroutineScope.() -> Result<JSONObject>
        val profileOpenResult: Result<JSONObject> = withContext(Dispatchers.IO, task)
        if (profileOpenResult.isSuccess) {
            val openedChatId = (profileOpenResult.getOrNull() as JSONObject).optString("chat_id")
            // A successful response without a chat_id also counts as an error and bumps
            // errorCounter, while a thrown failure only sets the message.
            if (!openedChatId.isBlank()) {
                onOpenChat(openedChatId, chatInfo.username, false)
            } else {
                dialogError.value = "Не удалось открыть диалог"
                errorCounter.intValue = errorCounter.intValue + 1
            }
        }
        if (profileOpenResult.exceptionOrNull() != null) {
            dialogError.value = "Не удалось открыть диалог"
        }
    }

    /** Runs [open] when the opener is launched as a coroutine body. */
    override suspend fun invoke(scope: CoroutineScope) = scope.open()
}
