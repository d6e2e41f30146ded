/*
 * Sends the contact code on the IO dispatcher, then updates the form's states from the outcome.
 */
package app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun submitContactRequest(
    token: String,
    code: MutableState<String>,
    sending: MutableState<Boolean>,
    status: MutableState<String>,
    sentCount: MutableIntState,
) {
    val result = withContext(Dispatchers.IO) { sendContactRequest(token, code) }
    // Cleared on both success and failure.
    sending.value = false
    // On success the code is emptied, a sent message is shown and the counter grows by one. On
    // failure only the error message is set.
    result.onSuccess {
        code.value = ""
        status.value = "Запрос отправлен. Ждём подтверждения."
        sentCount.intValue += 1
    }.onFailure {
        status.value = "Не удалось отправить запрос"
    }
}
