// Stand-in for the app server's Phoenix Channels socket (part of stubs.server.StubServer), served at
// /socket/websocket?vsn=2.0.0&token=... . Frames are arrays [join_ref, ref, topic, event, payload];
// it answers phx_join / phx_leave / "phoenix" heartbeats with phx_reply, relays "typing" on
// chat:<id>, and pushes the server's events (message:new, chat:updated, typing, call:ring,
// call:state) to the topics user:<uid> and chat:<id>.
package stubs.server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class Conn(val userId: String, val ws: WebSocket) {
    /** topic -> join_ref of the join that is in force. */
    val joins = ConcurrentHashMap<String, JsonElement>()
}

internal class PhoenixHub(private val store: Store) {
    private val conns = CopyOnWriteArrayList<Conn>()

    fun isOnline(userId: String) = conns.any { it.userId == userId }

    fun onlineCount() = conns.map { it.userId }.toSet().size

    /** Answers the WebSocket upgrade for a valid token, 403 otherwise (as Phoenix does). */
    fun upgrade(token: String?): MockResponse {
        val user = synchronized(store) { store.userByToken(token)?.takeIf { it.isActive } }
            ?: return MockResponse().setResponseCode(403).setBody("")
        val userId = user.id
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            var conn: Conn? = null
            override fun onOpen(webSocket: WebSocket, response: Response) {
                conn = Conn(userId, webSocket).also { conns.add(it) }
            }
            override fun onMessage(webSocket: WebSocket, text: String) {
                val c = conn ?: Conn(userId, webSocket).also { conn = it; conns.add(it) }
                handleFrame(c, text)
            }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
                drop()
            }
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = drop()
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = drop()
            fun drop() {
                val c = conn ?: return
                conns.remove(c)
                synchronized(store) { store.users[userId]?.lastSeen = Instant.now() }
            }
        })
    }

    private fun handleFrame(c: Conn, text: String) {
        val arr = runCatching { Json.parseToJsonElement(text) as JsonArray }.getOrNull() ?: return
        if (arr.size < 5) return
        val joinRef = arr[0]
        val ref = arr[1]
        val topic = (arr[2] as? JsonPrimitive)?.content ?: return
        val event = (arr[3] as? JsonPrimitive)?.content ?: return
        val payload = arr[4] as? JsonObject ?: JsonObject(emptyMap())
        when {
            topic == "phoenix" && event == "heartbeat" -> reply(c, joinRef, ref, topic, "ok", obj())
            event == "phx_join" -> {
                if (authorized(c.userId, topic)) {
                    // A second phx_join on a topic that is already joined only replaces the stored
                    // join_ref and replies ok. Phoenix instead closes the channel already joined
                    // on that topic before it joins again.
                    c.joins[topic] = joinRef
                    reply(c, joinRef, ref, topic, "ok", obj())
                } else {
                    reply(c, joinRef, ref, topic, "error", obj("reason" to "unauthorized"))
                }
            }
            event == "phx_leave" -> {
                val jr = c.joins.remove(topic) ?: joinRef
                reply(c, jr, ref, topic, "ok", obj())
                send(c, JsonArray(listOf(jr, jr, JsonPrimitive(topic), JsonPrimitive("phx_close"), obj())))
            }
            !c.joins.containsKey(topic) -> reply(c, joinRef, ref, topic, "error", obj("reason" to "unmatched topic"))
            event == "typing" && topic.startsWith("chat:") -> {
                typing(topic.removePrefix("chat:"), c.userId)
                reply(c, joinRef, ref, topic, "ok", obj())
            }
            else -> reply(c, joinRef, ref, topic, "error", obj("reason" to "unknown event"))
        }
    }

    private fun authorized(userId: String, topic: String): Boolean = synchronized(store) {
        when {
            topic.startsWith("user:") -> topic.removePrefix("user:") == userId
            topic.startsWith("chat:") -> store.chats[topic.removePrefix("chat:")]?.members?.containsKey(userId) == true
            else -> false
        }
    }

    /** Records that userId is typing in chatId and tells the other members. */
    fun typing(chatId: String, userId: String) {
        val (payload, others) = synchronized(store) {
            val chat = store.chats[chatId] ?: return
            val m = chat.members[userId] ?: return
            m.typingAt = Instant.now()
            obj("chat_id" to chatId, "user_id" to userId, "username" to store.users[userId]?.username) to
                chat.members.keys.filter { it != userId }
        }
        push("chat:$chatId", "typing", payload, exceptUser = userId)
        for (uid in others) push("user:$uid", "typing", payload)
    }

    /** Sends [join_ref, null, topic, event, payload] to every socket joined to topic. */
    fun push(topic: String, event: String, payload: JsonObject, exceptUser: String? = null) {
        for (c in conns) {
            if (c.userId == exceptUser) continue
            val jr = c.joins[topic] ?: continue
            send(c, JsonArray(listOf(jr, JsonNull, JsonPrimitive(topic), JsonPrimitive(event), payload)))
        }
    }

    /** Closes every socket of a user (blocked or deleted account). */
    fun closeUser(userId: String) {
        for (c in conns) if (c.userId == userId) {
            conns.remove(c)
            runCatching { c.ws.close(1000, "account closed") }
        }
    }

    fun closeAll() {
        for (c in conns) runCatching { c.ws.close(1001, "server stopping") }
        conns.clear()
    }

    private fun reply(c: Conn, joinRef: JsonElement, ref: JsonElement, topic: String, status: String, response: JsonObject) =
        send(c, JsonArray(listOf(joinRef, ref, JsonPrimitive(topic), JsonPrimitive("phx_reply"), obj("status" to status, "response" to response))))

    private fun send(c: Conn, frame: JsonArray) {
        runCatching { c.ws.send(frame.toString()) }
    }
}
