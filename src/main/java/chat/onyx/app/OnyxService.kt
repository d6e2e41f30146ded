/*
 * Keeps one subscription to the user's socket topic and one polling coroutine alive for as long as
 * the service lives. onStartCommand may run many times, and the topic and loop fields make sure
 * the subscription and the launch each happen only once. The loop syncs the chat list and then
 * waits in ServiceWaitJob for at most POLL_MS. For each chat, syncChats stores the id of the last
 * message in the "onyx_service" preferences and posts a notification only when that id changes.
 * onDestroy unsubscribes and cancels the scope, which ends the loop.
 */
package chat.onyx.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.os.IBinder
import app.chat.EventListener
import app.chat.FetchTokenJob
import app.chat.ServiceBootJob
import app.chat.ServiceWaitJob
import app.chat2.PhoenixSocket
import app.chat2.SessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Background service: listens on the user's socket topic (EventListener mode 3 signals
 * [eventChannel]), syncs the chat list after each signal or poll interval and posts a
 * notification for new messages; call:ring shows the incoming-call notification.
 */
class OnyxService : Service() {
    /**
     * Conflated, so signals that arrive before the loop waits again collapse into one and cause a
     * single extra sync.
     */
    val eventChannel = Channel<Unit>(Channel.CONFLATED)
    /**
     * With SupervisorJob, a failing child does not cancel the scope. The loop's work runs on IO
     * threads.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val listener = EventListener(this, 3)
    private var topic: String? = null
    private var loop: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        SessionStore.init(applicationContext)
        val uid = SessionStore.getUserId()
        // topic doubles as the subscribed flag. A missing or blank user id leaves it null, so a
        // later start command tries again.
        if (topic == null && !uid.isNullOrBlank()) {
            topic = "user:$uid"
            PhoenixSocket.subscribe("user:$uid", listener)
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        if (loop == null) loop = scope.launch { ServiceBootJob(this@OnyxService)() }
        return START_STICKY
    }

    override fun onDestroy() {
        topic?.let { PhoenixSocket.unsubscribe(it, listener) }
        // Without this cancel, pollLoop would never return.
        scope.cancel()
        super.onDestroy()
    }

    /** Syncs the chats, then waits for a socket signal or the poll interval, until cancelled. */
    suspend fun pollLoop() {
        val prefs = getSharedPreferences("onyx_service", MODE_PRIVATE)
        while (true) {
            // A failed sync is dropped, and the loop goes on to wait and sync again.
            runCatching { syncChats(prefs) }
            // Returns when ServiceWaitJob finishes or after 30 s, whichever comes first. A timeout
            // yields null and does not end the loop.
            withTimeoutOrNull(POLL_MS) { ServiceWaitJob(this@OnyxService)() }
        }
    }

    /** Posts a notification for each chat whose last message changed since the previous sync. */
    suspend fun syncChats(prefs: SharedPreferences?) {
        val p = prefs ?: getSharedPreferences("onyx_service", MODE_PRIVATE)
        // With no session token there is nothing to fetch.
        val token = SessionStore.getToken() ?: return
        val job = FetchTokenJob(token, null) as suspend CoroutineScope.() -> JSONObject
        val chats = withContext(Dispatchers.IO, job).optJSONArray("chats") ?: return
        for (i in 0 until chats.length()) {
            val chat = chats.getJSONObject(i)
            val chatId = chat.optString("id")
            val last = chat.optJSONObject("last_message") ?: continue
            // On the first sync of a chat, seen is null, so its last message counts as new if the
            // checks below pass.
            val seen = p.getString("last_$chatId", null)
            if (seen == last.optString("id")) continue
            // The id is stored before the filters below, so each message is considered once even
            // when it produces no notification.
            p.edit().putString("last_$chatId", last.optString("id")).apply()
            // There is no notification when nothing is unread or when the user sent the last
            // message.
            if (chat.optInt("unread") == 0 || last.optString("sender_id") == SessionStore.getUserId()) continue
            // Also skipped while the app is open on this very chat.
            if (MainActivity.isResumed && chatId == MainActivity.currentChatId) continue
            // chatId.hashCode() serves as both the notification id and the PendingIntent request
            // code, so a newer message replaces the chat's earlier notification.
            notify("onyx_messages", "Сообщения", chatId.hashCode(), "@" + last.optString("sender_username") + ": Новое сообщение",
                Intent(this, MainActivity::class.java).putExtra("onyx_open_chat", chatId).putExtra("onyx_open_peer", last.optString("sender_username")))
        }
    }

    /** text is the ringing call (JSON of GET /api/calls/active "active"): chat_id, peer and call_id. */
    fun showIncomingCall(text: String) {
        // Throws if text is not JSON. Missing fields become empty strings.
        val call = JSONObject(text)
        val chatId = call.optString("chat_id")
        val peer = call.optString("peer")
        // The id is fixed, so a new ringing call replaces any previous call notification.
        notify("onyx_calls", "Звонки", CALL_NOTIFICATION_ID, "Входящий звонок: @$peer",
            Intent(this, MainActivity::class.java).putExtra("onyx_call_chat", chatId).putExtra("onyx_call_peer", peer)
                .putExtra("onyx_call_id", call.optString("call_id")))
    }

    private fun notify(channel: String, name: String, id: Int, text: String, intent: Intent) {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists does not add a second one, so this can run before
        // every notification.
        nm.createNotificationChannel(NotificationChannel(channel, name, NotificationManager.IMPORTANCE_HIGH))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so a tap opens with the latest chat or call.
        val pending = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notif = Notification.Builder(this, channel).setSmallIcon(android.R.drawable.ic_dialog_email)
            .setContentTitle("Onyx").setContentText(text).setAutoCancel(true).setContentIntent(pending).build()
        // Any failure while posting is dropped.
        runCatching { nm.notify(id, notif) }
    }

    /**
     * The static pollLoop lets non-suspending code start the member loop. It returns
     * COROUTINE_SUSPENDED while the loop is suspended.
     */
    companion object {
        /**
         * The sync interval when no socket signal arrives.
         */
        const val POLL_MS = 30_000L
        const val CALL_NOTIFICATION_ID = 4711

        /** Runs [pollLoop] of [service] with the given continuation (ServiceStartContinuation resumes it here). */
        @JvmStatic
        fun pollLoop(service: OnyxService, cont: Continuation<Any?>): Any? =
            (suspend { service.pollLoop() }).startCoroutineUninterceptedOrReturn(cont)
    }
}
