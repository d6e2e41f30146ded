package app.chat

import app.chat2.SessionStore
import kotlinx.coroutines.channels.Channel
import chat.onyx.app.OnyxService
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * target must be a Channel for modes 0 to 2 and an OnyxService otherwise, or the casts throw
 * ClassCastException.
 */
class EventListener(
    val target: Any,
    val mode: Int,
) {

    // Modes 0 to 2 signal the target; mode 0 only for call events. Any other mode targets the service.
    fun handleEvent(type: String?, event: String, data: JSONObject?) {
        when (mode) {
            0 -> {
                if (event == "call:ring" || event == "call:state") (target as Channel<Unit>).trySend(Unit).also { emitCallEvent(event, data) }
            }

            1 -> (target as Channel<Unit>).trySend(Unit)
            2 -> (target as Channel<Unit>).trySend(Unit)
            else -> when (event) {
                "chat:updated", "message:new" -> (target as OnyxService).eventChannel.trySend(Unit)
                "call:ring" -> {
                    (target as OnyxService).eventChannel.trySend(Unit)
                    // Without a token the ring is still signalled, but no background chat fetch is
                    // launched.
                    val sess = SessionStore.token ?: return
                    (target as OnyxService).scope.launch { fetchChatsInBackground(target, sess) }
                }
            }
        }
    }
}
