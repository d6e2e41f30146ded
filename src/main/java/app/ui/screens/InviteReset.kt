package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InviteReset(
    private val session: ChatRowUi,
    private val errorState: MutableState<Throwable?>,
    private val countState: MutableState<Int>,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) { DeleteChatCoroutine(session) }
        // This runs only if the delete returns; if it throws, the error and count stay as they
        // were.
        errorState.value = null
        countState.value += 1
    }
}
