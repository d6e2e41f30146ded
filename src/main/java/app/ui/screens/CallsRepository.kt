package app.ui.screens

import androidx.compose.runtime.mutableStateOf
import app.chat2.ApiException
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** The call screen's requests (CallScreen.kt): start, LiveKit credentials, accept, active check, end. */
object CallsRepository {
    class StartResult(val ok: Boolean, val id: String, val error: String?)
    class ActiveState(val active: Boolean)

    /** POST /api/calls/start {chat_id}; an error answer gives ok = false with the server's text. */
    suspend fun start(token: String, chatId: String): StartResult = withContext(Dispatchers.IO) {
        try {
            val body = JSONObject().put("chat_id", chatId).toString()
            val id = OnyxApiClient.sendRequest("POST", SessionStore.getActiveServer() + "/api/calls/start", body, token).optString("call_id")
            StartResult(id.isNotBlank(), id, "нет call_id")
        } catch (e: ApiException) {
            StartResult(false, "", e.details ?: e.message)
        }
    }

    /** The LiveKit URL and token for the call's chat (GET /api/calls/{id}, then CallPreparer); null on failure. */
    suspend fun livekit(token: String, callId: String): CallSession? = withContext(Dispatchers.IO) {
        val chatId = runCatching {
            OnyxApiClient.getJson(SessionStore.getActiveServer() + "/api/calls/" + callId, token).optString("chat_id")
        }.getOrNull() ?: return@withContext null
        with(CallPreparer(false, token, chatId, mutableStateOf<String?>(callId))) { prepare() }
    }

    /** POST /api/calls/{id}/accept (CallAcceptor, which ignores a failure). */
    suspend fun accept(token: String, callId: String) {
        withContext(Dispatchers.IO, CallAcceptor(null, mutableStateOf<String?>(callId), token) as suspend CoroutineScope.() -> Any?)
    }

    /** GET /api/calls/active: whether this user still has a call that has not ended. */
    suspend fun active(token: String): ActiveState = withContext(Dispatchers.IO) {
        ActiveState(OnyxApiClient.getActiveCall(SessionStore.getActiveServer(), token).optJSONObject("active") != null)
    }

    /** Ends the chat's call (POST /api/calls/end-by-chat) on its own thread; a failure is ignored. */
    fun end(token: String, chatId: String) {
        Thread(EndCallTask(null, token, chatId, 0)).start()
    }
}
