package chat.onyx.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import app.chat.FcmTask
import app.chat.FcmTokenRegistrar
import app.chat2.SessionStore
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Handles FCM data messages: starts a background fetch and ack for the message, then posts
 * a tray notification unless that chat is already open on screen.
 *
 * This service may run without any UI, so it reads the bearer and active server straight
 * from [SessionStore].
 */
class OnyxFcmService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // The service may start in a process where no Activity ran, so SessionStore is initialised
        // before the token is read.
        SessionStore.init(applicationContext)

        val d = message.data

        val chatId = d.get("chat_id") ?: ""
        // A message without chat_id is dropped entirely: no fetch, no ack, no notification.
        if (chatId.isBlank()) return
        val messageId = d.get("message_id")                            // for the ack (null → skip)

        // Background fetch + ack, started before any notification logic.
        val t = SessionStore.getToken()
        val s = SessionStore.getActiveServer()
        // Fetch and ack need both a token and a message id. Without them the notification is still
        // posted.
        if (!t.isNullOrBlank() && chatId.isNotBlank() && !messageId.isNullOrBlank())
            Thread(FcmTask(s, t, chatId, messageId, 1)).start()

        // No notification for the chat that is open on screen.
        if (MainActivity.isResumed && chatId == MainActivity.currentChatId) return
        var sender = d.get("sender") ?: ""
        if (sender.isBlank()) sender = "Onyx"
        val body = d.get("body") ?: ""
        val notifBody = if (body.isBlank()) "Новое сообщение" else body
        // Only the exact string "true" marks the chat as secret.
        val secret = d.get("secret") == "true"

        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Re-creating a channel with an existing id keeps the user's settings for it, so this runs
        // on every message.
        nm.createNotificationChannel(NotificationChannel("onyx_messages", "Сообщения", NotificationManager.IMPORTANCE_HIGH))

        val tapIntent = Intent(this, MainActivity::class.java).apply {
            // A service context is not an Activity, so NEW_TASK is required to start MainActivity
            // from the notification.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("onyx_open_chat", chatId)
            putExtra("onyx_open_peer", sender)
            putExtra("onyx_open_secret", secret)
        }
        // chatId.hashCode() gives each chat its own request code, so each chat keeps its own extras.
        val pending = PendingIntent.getActivity(this, chatId.hashCode(), tapIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // The notification id is also chatId.hashCode(), so a newer message replaces that chat's
        // earlier notification. Chats with equal hash codes share one slot.
        val notif = Notification.Builder(this, "onyx_messages")
            .setSmallIcon(android.R.drawable.ic_dialog_email)
            .setContentTitle("Onyx").setContentText("@$sender: $notifBody")
            .setAutoCancel(true).setContentIntent(pending).build()
        // A failed post (e.g. notifications denied) is ignored.
        runCatching { nm.notify(chatId.hashCode(), notif) }
    }

    /**
     * Caches a new FCM token locally and hands it to [FcmTokenRegistrar].
     */
    override fun onNewToken(token: String) {
        // Like onMessageReceived, this can run with no UI, so SessionStore is initialised here.
        SessionStore.init(applicationContext)
        // The token is cached locally before it is handed to the registrar.
        applicationContext.getSharedPreferences("onyx_fcm", MODE_PRIVATE)
            .edit().putString("token", token).apply()
        FcmTokenRegistrar.sendToken(applicationContext, token)
    }
}
