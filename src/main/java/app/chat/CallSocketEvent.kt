package app.chat

import app.chat2.SessionStore
import org.json.JSONObject

/**
 * Passes a socket call event (topic user:<uid>) on to SessionStore.wsCalls for the call screen:
 * call:ring -> "call.ring", call:state -> "call.<state>" ("call.ended" once the call ended); the
 * payload's call_id is the event's call id. Other events are ignored.
 */
fun emitCallEvent(event: String, payload: JSONObject?) {
    val type = when (event) {
        "call:ring" -> "call.ring"
        "call:state" -> "call." + payload?.optString("state")
        else -> return
    }
    SessionStore.wsCalls.tryEmit(SessionStore.CallEvent(type, payload?.optString("call_id")))
}
