/*
 * Deletes a chat on the IO dispatcher, then clears the error and increments a counter. If the
 * deletion throws, the exception propagates and neither state changes.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteChatTask(
    private val session: ChatRowUi,
    private val errorState: MutableState<Throwable?>,
    private val countState: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO, DeleteChatCoroutine(session, null) as suspend CoroutineScope.() -> Any?)
        errorState.value = null
        countState.value += 1
    }
}
