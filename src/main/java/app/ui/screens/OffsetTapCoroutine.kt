package app.ui.screens

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OffsetTapCoroutine(
    private val token: String,
    private val store: ArchivedChat,
    private val countState: MutableIntState,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) { ArchiveChatAction2(token, store) }
        // This runs only after the archive call returns, back on the caller's dispatcher, so the
        // state write leaves the IO thread.
        countState.intValue += 1
    }
}
