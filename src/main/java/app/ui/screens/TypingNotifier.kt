/*
 * Sends a typing signal for a chat at most once per 2.5 seconds. Blank input and early calls
 * return at once. Otherwise it waits 400 ms, stores the time taken before that pause, and sends a
 * typing frame over the shared socket. It falls back to HTTP when the socket is not connected or
 * has not joined the chat topic.
 */
package app.ui.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import app.chat2.PhoenixSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class TypingNotifier(
  val path: String,
  val bounds: State<String>,
  val graphicsLayer: MutableLongState,
  val token: String
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (bounds.value.isBlank()) return
    val now = System.currentTimeMillis()
    // Example: a call 2000 ms after the last send returns without sending, while one at 2600 ms
    // goes on.
    if (now - graphicsLayer.longValue < 2500L) return
    delay(400)
    graphicsLayer.longValue = now
    val socket = PhoenixSocket
    val topic = "chat:$path"
    val payload = JSONObject()
    // Use the socket when it has joined the topic, otherwise fall back to HTTP.
    synchronized(socket) {
      if (socket.connected && topic in socket.joinedTopics) {
        socket.sendRaw(
          JSONArray().put(null).put(socket.nextRef()).put(topic).put("typing")
            .put(payload).toString()
        )
        return
      }
    }
    withContext(Dispatchers.IO, SendTypingRequest(token, path))
  }
}
