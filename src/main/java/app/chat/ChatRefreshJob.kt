package app.chat

import androidx.compose.runtime.MutableState
import app.chat2.UpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatRefreshJob(
    private val loading: MutableState<Boolean>,
    private val chatState: MutableState<Screen>,
    private val updateState: MutableState<UpdateInfo?>,
) {
    suspend operator fun invoke() {
        // Skips the check while a fetch is already running or when any screen other than CHATS is
        // shown, so this job starts at most one fetch at a time.
        if (loading.value || chatState.value != Screen.CHATS) return
        loading.value = true
        val result = withContext(Dispatchers.IO, FetchLatestVersionJob(2, null) as suspend CoroutineScope.() -> Result<UpdateInfo?>)
        // Only a failed fetch clears loading here; a successful result leaves it true.
        if (result.isFailure) loading.value = false
        val info = result.getOrNull()
        // A null result or a versionCode of 224 or lower changes nothing; for example, 225 stores
        // the info and switches the screen to UPDATE.
        if (info != null && info.versionCode > 224) {
            updateState.value = info
            chatState.value = Screen.UPDATE
        }
    }
}
