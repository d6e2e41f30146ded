/*
 * Runs an endless polling loop that opens the call screen when the fetched call status shows this
 * user as callee of a ringing call. Each pass waits for a signal on the channel or for the poll
 * interval, then checks the session token and the current screen. It fetches the status on the IO
 * dispatcher and filters the result. Only then does it write the chat id, peer, call id and
 * incoming flag, and finally the screen. The loop never returns on its own, so it stops only when
 * its coroutine is cancelled.
 */
package app.chat

import androidx.compose.runtime.MutableState
import app.chat2.SessionStore
import app.theme.ThemeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

class IncomingCallPoller(
    private val source: Channel<Unit>,
    private val screenState: MutableState<Screen>,
    private val chatIdState: MutableState<String>,
    private val peerState: MutableState<String>,
    private val callIdState: MutableState<String>,
    private val incoming: MutableState<Boolean>
) {
    suspend fun invoke() {
        while (true) {
            // Wait for a wake-up signal or the poll interval, whichever comes first
            val pollInterval = if (isPowerSaveMode()) 12000L else 8000L
            // The result is thrown away: a timeout and a received signal both lead into the same
            // poll, with 8000 ms normally and 12000 ms in power-save mode.
            withTimeoutOrNull(pollInterval) { source.receive() }
            val token = SessionStore.getToken()
            if (token.isNullOrBlank()) continue
            // Polling is skipped on every screen except the chat list and an open chat.
            if (screenState.value != Screen.CHATS && screenState.value != Screen.CHAT) continue
            val callObj: JSONObject? = withContext(Dispatchers.IO, ActiveStatusFetcher(token, null) as suspend CoroutineScope.() -> JSONObject?)
            if (callObj == null) continue
            // The screen is checked again because it may have changed while the IO call ran.
            if (screenState.value == Screen.CALL) continue
            val callId = callObj.optString("call_id")
            // This skips a call whose id matches the one stored as the last ended call, so a
            // finished call does not ring again.
            if (callId == SessionStore.prefs?.getString("last_ended_call", null)) continue
            if (callObj.optString("role") != "callee") continue
            if (callObj.optString("state") != "ringing") continue
            chatIdState.value = callObj.optString("chat_id")
            // A blank peer is shown with a fixed label instead.
            peerState.value = callObj.optString("peer").let { if (it.isBlank()) "Входящий звонок" else it }
            callIdState.value = callObj.optString("call_id")
            // The router reads this flag as "incoming".
            incoming.value = true
            // The screen is set last, so the call screen finds all call fields already filled in.
            screenState.value = Screen.CALL
        }
    }

    /** Lite mode also slows the background polling (ThemeState.isPowerSaveMode). */
    private fun isPowerSaveMode(): Boolean = ThemeState.isPowerSaveMode()
}
