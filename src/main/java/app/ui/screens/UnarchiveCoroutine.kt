/*
 * Unarchives a chat on the IO dispatcher, then increments a counter so that observers can react.
 * If unarchiving throws, the counter stays unchanged.
 */
package app.ui.screens

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UnarchiveCoroutine(
    private val token: String,
    private val chat: ArchivedChat,
    private val counter: MutableIntState,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) { unarchiveChat(token, chat) }
        counter.intValue += 1
    }
}
