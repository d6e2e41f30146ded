/*
 * Keeps one WebSocket to a Phoenix server and multiplexes channel topics over it, with a
 * topic-to-listeners map as the shared state. The lock is the object itself: @Synchronized methods
 * and PhoenixListener's synchronized blocks use the same monitor. subscribe registers a listener
 * and connects. PhoenixListener's onOpen marks the socket connected, starts HeartbeatTask and
 * joins every registered topic. Close or failure calls scheduleReconnect, which clears connection
 * state and retries after a growing delay. unsubscribe leaves a topic when it has no listeners
 * left and disconnects once no topics remain.
 */
package app.chat2

import app.chat.EventListener
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket

import android.os.Handler
import android.os.Looper

import java.net.URLEncoder
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

/**
 * Single-connection Phoenix Channels WebSocket with topic multiplexing.
 * One socket, many channels identified by topic. Auto-reconnects with backoff.
 */
object PhoenixSocket {
    /**
     * A read timeout of 0 disables it, so an idle socket stays open; OkHttp's 20-second pings keep
     * the connection alive below the Phoenix heartbeat.
     */
    private val client = OkHttpClient.Builder()
        .pingInterval(20, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()
    /**
     * The heartbeat, delayed reconnects and listener dispatch all run on the main thread through
     * this handler.
     */
    val handler = Handler(Looper.getMainLooper())

    // topic -> listeners subscribed to it
    val topics = HashMap<String, MutableSet<EventListener>>()
    /**
     * Topics that have had phx_join sent on the current connection. It is cleared whenever the
     * connection is replaced or lost, so onOpen joins them again.
     */
    val joinedTopics = HashSet<String>()

    var socket: WebSocket? = null
    private var currentUrl: String? = null
    private var refCounter = 0
    var connected = false
    var reconnectAttempts = 0
    /**
     * Stays true until the first subscribe and is set again by disconnect; while true,
     * scheduleReconnect does not retry.
     */
    private var stopped = true

    val heartbeat = HeartbeatTask()

    private val listener = PhoenixListener()

    // ── Public API ──────────────────────────────────────────────

    @Synchronized
    fun subscribe(topic: String, listener: EventListener) {
        topics.getOrPut(topic) { CopyOnWriteArraySet() }.add(listener)
        stopped = false
        connect()
        // If the socket is still opening, onOpen joins this topic along with the rest.
        if (connected) joinTopic(topic)
    }

    @Synchronized
    fun unsubscribe(topic: String, listener: EventListener) {
        val set = topics[topic] ?: return
        set.remove(listener)
        // The topic is left only when its last listener goes, and the socket closes once no topic
        // remains.
        if (set.isEmpty()) {
            topics.remove(topic)
            leaveTopic(topic)
        }
        if (topics.isEmpty()) {
            disconnect()
        }
    }

    // ── Connection ──────────────────────────────────────────────

    @Synchronized
    fun connect() {
        // With no token, a blank token or no topics, connect does nothing.
        val token = SessionStore.getToken() ?: return
        if (token.isBlank()) return
        if (topics.isEmpty()) return

        val server = SessionStore.getActiveServer()
        val url = buildUrl(server, token)
        // With a live socket for the same URL this returns. A changed token or server gives a new
        // URL, so the old socket is closed and replaced, and its later callbacks fail the identity
        // check in PhoenixListener.
        if (socket != null && currentUrl == url) return

        socket?.close(1000, "restart")
        socket = null
        connected = false
        joinedTopics.clear()
        currentUrl = url

        val request = Request.Builder().url(url).build()
        socket = client.newWebSocket(request, listener)
    }

    private fun buildUrl(server: String, token: String): String {
        val wsBase = when {
            server.startsWith("https://") -> "wss://" + server.removePrefix("https://")
            server.startsWith("http://") -> "ws://" + server.removePrefix("http://")
            else -> server
        }.trimEnd('/')
        return "$wsBase/socket/websocket?vsn=2.0.0&token=${URLEncoder.encode(token, "UTF-8")}"
    }

    @Synchronized
    fun disconnect() {
        // Clearing socket and setting stopped means a later close callback neither matches nor
        // reconnects.
        stopped = true
        connected = false
        joinedTopics.clear()
        handler.removeCallbacks(heartbeat)
        socket?.close(1000, "bye")
        socket = null
        currentUrl = null
        reconnectAttempts = 0
    }

    @Synchronized
    fun scheduleReconnect() {
        connected = false
        joinedTopics.clear()
        handler.removeCallbacks(heartbeat)
        socket = null
        // Connection state is cleared even when no retry follows.
        if (stopped || topics.isEmpty()) return
        val exp = minOf(reconnectAttempts, 4)
        // The delay doubles per attempt: attempts 0, 1, 2, 3 give 1, 2, 4 and 8 seconds. The
        // attempt count stops at 5 and the exponent at 4, so the delay is at most 16 seconds.
        val delay = minOf(1000L * (1L shl exp), 30_000L)
        if (reconnectAttempts < 5) reconnectAttempts++
        if (reconnectAttempts >= 2) Thread(ReconnectTask(0)).start()
        handler.postDelayed(ReconnectTask(1), delay)
    }

    // ── Topic join/leave ────────────────────────────────────────

    @Synchronized
    fun joinTopic(topic: String) {
        // When not connected this is a no-op, and onOpen joins the topic later.
        if (!connected) return
        // add returns false for a topic already joined, so no duplicate phx_join is sent.
        if (!joinedTopics.add(topic)) return
        val ref = nextRef()
        // The join frame uses the same ref as both join_ref and ref.
        val payload = JSONArray()
            .put(ref)
            .put(ref)
            .put(topic)
            .put("phx_join")
            .put(JSONObject())
        sendRaw(payload.toString())
    }

    @Synchronized
    private fun leaveTopic(topic: String) {
        // A leave is sent only for a topic joined on the current connection.
        if (!joinedTopics.remove(topic)) return
        val ref = nextRef()
        val payload = JSONArray()
            .put(JSONObject.NULL)
            .put(ref)
            .put(topic)
            .put("phx_leave")
            .put(JSONObject())
        sendRaw(payload.toString())
    }

    @Synchronized
    fun nextRef(): Int = ++refCounter

    @Synchronized
    fun sendRaw(text: String) {
        // With no socket nothing is sent, and send errors are dropped; the frame is lost either
        // way.
        try {
            socket?.send(text)
        } catch (_: Throwable) { /* drop on error */ }
    }
}
