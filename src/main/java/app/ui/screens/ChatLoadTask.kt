package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ChatLoadTask(
    hasDialog: Boolean,
    chatId: String,
    chatTitle: String,
    isGroup: MutableState<String>,
    liveAudio: (CallSession) -> Unit
) {
    // CallPreparer runs on the IO dispatcher. liveAudio then gets its CallSession back on the
    // caller's context.
    withContext(Dispatchers.IO) {
        CallPreparer(hasDialog, chatId, chatTitle, isGroup)
    }.also(liveAudio)
}
