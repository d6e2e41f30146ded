/*
 * Works out which call a chat belongs to and fetches its LiveKit url and token, giving a
 * CallSession, or null on failure. The resolved id is stored in callId before the token request,
 * so it stays set even if that request fails.
 */
package app.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class CallPreparer(private val startNew: Boolean, private val userToken: String, private val chatId: String, private val callId: MutableState<String?>) {
    suspend fun CoroutineScope.prepare(): CallSession? {
        val result = runCatching {
            // 1) call_id
            val existing = callId.value
            val resolvedCallId: String
            // A non-blank id already in state is reused without any server request.
            if (existing != null && !existing.isBlank()) {
                resolvedCallId = callId.value!!
            } else if (startNew) {
                val startResponse = OnyxApiClient.sendRequest("POST", SessionStore.getActiveServer() + "/api/calls/start", JSONObject().put("chat_id", chatId).toString(), userToken)
                resolvedCallId = startResponse.optString("call_id")
            } else {
                val active = OnyxApiClient.getActiveCall(SessionStore.getActiveServer(), userToken)
                // A missing "active" object yields an empty string here, which the blank check
                // below turns into a failure.
                resolvedCallId = active.optJSONObject("active")?.optString("call_id").orEmpty()
            }
            if (resolvedCallId.isBlank()) {
                throw IllegalStateException("no call id")
            }
            callId.value = resolvedCallId
            // 2) LiveKit token
            val tokenResponse = OnyxApiClient.getJson(SessionStore.getActiveServer() + "/api/calls/livekit/token?chat_id=" + chatId, userToken)
            CallSession(resolvedCallId, tokenResponse.optString("url"), tokenResponse.optString("token"))
        }
        // Every failure, the "no call id" case included, is logged and ends as null.
        val error = result.exceptionOrNull()
        if (error != null) {
            Log.e("ONYX_CALL", "prepare failed: " + error.message, error)
        }
        return result.getOrNull()
    }
}
