package app.ui.screens

import androidx.compose.runtime.MutableState
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private class CallPollingLoop(
    private val token: String,
    private val callIdState: MutableState<String?>,
    private val onEnded: () -> Unit
) {
    // Polls the call state every 1.5 s until the server reports it as ended.
    suspend operator fun invoke() {
        // The callId state holds the call id. When it is null the loop returns at once and onEnded
        // is not called.
        val activeCallId = callIdState.value ?: return
        delay(1500)
        while (true) {
            // A failed request gives null, which is not "ended", so errors keep the loop polling.
            val status = withContext(Dispatchers.IO) {
                runCatching {
                    val base = SessionStore.getActiveServer()
                    OnyxApiClient.getJson("$base/api/calls/$activeCallId", token).optString("state")
                }.getOrNull()
            }
            if (status == "ended") break
            delay(1500)
        }
        onEnded()
    }
}
