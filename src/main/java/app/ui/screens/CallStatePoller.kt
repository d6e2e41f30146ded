package app.ui.screens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Polls every 1.5 s until state is "ended". A null fetch result also stops polling, and onCallEnded
 * still runs.
 */
private suspend fun CallStatePoller(callId: String, onCallEnded: () -> Unit) {
    delay(1500)
    var call: JSONObject? = withContext(Dispatchers.IO) { fetchCallState(callId) }
    while (call != null && call.optString("state") != "ended") {
        delay(1500)
        call = withContext(Dispatchers.IO) { fetchCallState(callId) }
    }
    onCallEnded()
}
