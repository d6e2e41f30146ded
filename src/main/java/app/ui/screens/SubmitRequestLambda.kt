/*
 * Runs a request block on the IO dispatcher, then clears a loading flag and writes either the
 * given success text or an error message.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

private class SubmitRequestLambda(
    private val loadingState: MutableState<Boolean>,
    private val block: suspend () -> JSONObject,
    private val text: String,
    private val resultState: MutableState<String?>,
    private val onSuccess: () -> Unit
) {
    suspend operator fun invoke() {
        val result = withContext(Dispatchers.IO) { runCatching { block() } }
        loadingState.value = false
        result.onSuccess { resultState.value = text }
        result.onFailure { resultState.value = "Ошибка: ${it.message}" }
        // Runs after a failure too, not only on success.
        onSuccess()
    }
}
