/*
 * Creates an invite off the main thread, then clears the loading flag whatever the outcome. On
 * success it stores the returned invite code, or null when the response has no invite object; on
 * failure it sets a fixed error message.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InviteCreation(
    private val loadingState: MutableState<Boolean>,
    private val codeState: MutableState<String?>,
    private val errorState: MutableState<String?>,
    private val token: String,
) {
    suspend fun create() {
        val result = withContext(Dispatchers.IO) { InviteCreator(token).create() }
        loadingState.value = false
        result.onSuccess { codeState.value = it.optJSONObject("invite")?.optString("code") }
        result.onFailure { errorState.value = "Не удалось создать код" }
    }
}
