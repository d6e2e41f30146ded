/*
 * Handles OkHttp WebSocket callbacks for PhoenixSocket. Each state-changing callback locks
 * PhoenixSocket and ignores any socket other than the current one, so a replaced connection cannot
 * change state or trigger a reconnect. On open it starts the heartbeat and rejoins topics.
 * Incoming frames are read as Phoenix v2 arrays and passed to the topic's listeners on the
 * main-thread handler. Close and failure both go to scheduleReconnect.
 */
package app.chat2

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import org.json.JSONArray
import org.json.JSONObject

class PhoenixListener : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        synchronized(PhoenixSocket) {
            if (webSocket !== PhoenixSocket.socket) {
                webSocket.close(1000, "stale")
                return
            }
            PhoenixSocket.connected = true
            PhoenixSocket.reconnectAttempts = 0
            // Removing any pending heartbeat before posting keeps a single heartbeat chain per
            // connection.
            PhoenixSocket.handler.removeCallbacks(PhoenixSocket.heartbeat)
            PhoenixSocket.handler.postDelayed(PhoenixSocket.heartbeat, 25_000)
            // rejoin all topics after (re)connect
            for (topic in PhoenixSocket.topics.keys.toList()) PhoenixSocket.joinTopic(topic)
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        // Frames that are not JSON arrays are dropped.
        val arr = try { JSONArray(text) } catch (_: Throwable) { return }
        // A v2 frame is [join_ref, ref, topic, event, payload], so topic, event and payload sit at
        // indexes 2, 3 and 4.
        if (arr.length() < 5) return
        val topic = arr.optString(2)
        val event = arr.optString(3)
        val payload = arr.optJSONObject(4) ?: JSONObject()

        // Heartbeat traffic and all replies, including join replies, are ignored, so a topic
        // counts as joined once phx_join is sent.
        if (topic == "phoenix" || event == "phx_reply") return
        if (event == "phx_error" || event == "phx_close") {
            // Forgetting the topic lets a later joinTopic send phx_join again.
            synchronized(PhoenixSocket) { PhoenixSocket.joinedTopics.remove(topic) }
            return
        }
        if (topic?.isEmpty() != false) return

        // The listener set is copied under the lock and then run on the main thread without
        // holding it.
        val listeners = synchronized(PhoenixSocket) {
            PhoenixSocket.topics[topic]?.toList()
        }
        if (listeners.isNullOrEmpty()) return
        PhoenixSocket.handler.post {
            for (l in listeners) l.handleEvent(topic, event ?: "", payload)
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        synchronized(PhoenixSocket) {
            if (webSocket !== PhoenixSocket.socket) return
            PhoenixSocket.scheduleReconnect()
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        synchronized(PhoenixSocket) {
            if (webSocket !== PhoenixSocket.socket) return
            PhoenixSocket.scheduleReconnect()
        }
    }
}
