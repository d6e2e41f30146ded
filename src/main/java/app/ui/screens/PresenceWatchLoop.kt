/*
 * Serves on-demand refreshes for a chat. Each element received from the channel causes exactly one
 * refreshChat call with the fixed arguments. Requests are handled one at a time, in arrival order.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay

/** Runs [refreshChat] once per queued request, after a short pause. */
internal suspend fun watchRefreshRequests(
    requests: Channel<Unit>,
    key: String,
    chatId: String,
    chat: MutableState<*>,
    context: Context,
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
) {
    // Suspends while the channel is empty. The loop ends only once the channel is closed and
    // drained.
    for (request in requests) {
        delay(120L)
        refreshChat(
            key, chatId, chat, context, scope,
            messages, loading, error, peerName, peerAvatar,
            peerOnline, lastSeen, secret, ttl, muted,
            onClose,
        )
    }
}
