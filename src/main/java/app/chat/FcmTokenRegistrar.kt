package app.chat

import android.content.Context
import android.os.Build
import android.util.Log
import app.chat2.SessionStore
import com.google.firebase.messaging.FirebaseMessaging

object FcmTokenRegistrar {
    @JvmStatic
    fun sendToken(ctx: Context, token: String) {
        // Only send once a session exists.
        val authToken = SessionStore.getToken()
        if (authToken.isNullOrBlank()) return
        val server = SessionStore.getActiveServer()
        // Build.MODEL is read inside runCatching, and any failure falls back to the name
        // "Android".
        val deviceName = runCatching { Build.MODEL }.getOrDefault("Android")
        // The upload runs on a new plain thread, so sendToken returns at once whether it is called
        // directly or from the Firebase callback below.
        Thread(FcmTask(server, authToken, token, deviceName, 0)).start()
    }

    fun fetchToken(ctx: Context) {
        // This is the same session check as in sendToken, made before asking Firebase so no token
        // is requested while signed out.
        if (SessionStore.getToken().isNullOrBlank()) return
        // getInstance can throw when Firebase is not set up, so any Throwable is logged as a
        // warning instead of crashing.
        try {
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // A null token result returns from the listener without sending, and an
                        // unsuccessful task is ignored.
                        sendToken(ctx, task.result ?: return@addOnCompleteListener)
                    }
                }
        } catch (e: Throwable) {
            Log.w("OnyxFcm", "fcm unavailable: ${e.message}")
        }
    }
}
