/*
 * Posts an empty JSON object to the chat's typing endpoint on the active server with the given
 * token.
 */
package app.ui.screens

import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class SendTypingRequest(val token: String, val path: String) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val server = SessionStore.getActiveServer()
    // Every Throwable is swallowed, so a failed typing signal never reaches the caller.
    try {
      OnyxApiClient.sendRequest(
        "POST",
        "$server/api/chats/$path/typing",
        JSONObject().toString(),
        token
      )
    } catch (_: Throwable) {
    }
  }
}
