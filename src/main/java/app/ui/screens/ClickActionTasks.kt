package app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.chat.EventListener
import app.net.AdminApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.Continuation

/**
 * MediaPlayerAction kind 0's job (the owner's "create invite", as InvitesPane runs it): the new
 * code into [fresh], or the failure's message into [error]; [busy] is cleared after both.
 */
class CreateInviteTask(
    continuation: Continuation<*>?,
    private val busy: MutableState<Boolean>,
    private val fresh: MutableState<String?>,
    private val error: MutableState<String?>,
    private val token: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            fresh.value = withContext(Dispatchers.IO) { AdminApi.createInvite(token) }
        } catch (e: Exception) {
            error.value = e.message
        } finally {
            busy.value = false
        }
    }
}

/**
 * MediaPlayerAction kind 2's job (accept an incoming contact request, as RequestsScreen does):
 * AcceptContactRequestAction on the IO dispatcher; on success [refresh] is bumped (the list
 * reloads), on failure [error] gets the message.
 */
@Suppress("UNCHECKED_CAST")
class AcceptRequestTask(
    private val request: IncomingRequest,
    private val token: String,
    private val error: MutableState<String?>,
    private val refresh: MutableIntState,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            withContext(Dispatchers.IO, AcceptContactRequestAction(token, request, null) as suspend CoroutineScope.() -> Result<JSONObject>).getOrThrow()
        }.onSuccess { refresh.intValue++ }.onFailure { error.value = it.message }
    }
}

/**
 * ComposeLambda kind 2's disposer: ListenerDisposer leaving "user:<userId>"; the handler (the
 * channel the listener signals) is closed, as MainScreenEffect does for its chat listener.
 */
fun userListenerDisposer(userId: String?, listener: EventListener, handler: Any?, kind: Int): DisposableEffectResult =
    ListenerDisposer(userId, listener, CallEffectTarget { (handler as Channel<*>).close() }, kind)
