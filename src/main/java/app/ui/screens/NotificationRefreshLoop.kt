/*
 * Drives a chat screen's polling. It first dismisses the chat's notification and loads the server
 * address off the main thread. It then calls refreshChat once, and again after every pause, with
 * the same arguments each time. The Nothing return type means it ends only when its coroutine is
 * cancelled or a call throws.
 */
package app.ui.screens

import android.app.NotificationManager
import android.content.Context
import androidx.compose.runtime.MutableState
import app.chat2.SessionStore
import app.theme.ThemeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Clears the chat's notification, refreshes the chat and then keeps polling it. */
internal suspend fun runChatRefreshLoop(
    context: Context,
    chatId: String,
    key: String,
    server: MutableState<String>,
    chat: MutableState<*>,
    scope: CoroutineScope,
    messages: MutableState<*>,
    loading: MutableState<*>,
    error: MutableState<*>,
    peerName: MutableState<*>,
    peerAvatar: MutableState<*>,
    peerOnline: MutableState<*>,
    lastSeen: MutableState<*>,
    secret: MutableState<*>,
    ttl: MutableState<*>,
    muted: MutableState<*>,
    onClose: () -> Unit,
): Nothing {
    // The notification id is the chat id's hash code. Any failure getting the service or
    // cancelling is swallowed, so polling still starts.
    runCatching {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(chatId.hashCode())
    }
    server.value = withContext(Dispatchers.IO) { SessionStore.loadServer(key) }
    refreshChat(
        key, chatId, chat, context, scope,
        messages, loading, error, peerName, peerAvatar,
        peerOnline, lastSeen, secret, ttl, muted,
        onClose,
    )
    while (true) {
        // Pauses 8 seconds in power-save mode and 4 seconds otherwise.
        delay(if (ThemeState.isPowerSaveMode()) 8000L else 4000L)
        refreshChat(
            key, chatId, chat, context, scope,
            messages, loading, error, peerName, peerAvatar,
            peerOnline, lastSeen, secret, ttl, muted,
            onClose,
        )
    }
}
