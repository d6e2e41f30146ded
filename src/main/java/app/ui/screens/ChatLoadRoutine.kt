/*
 * Sends one chat request on the IO dispatcher, then refreshes the chat screen state. The suspend
 * callable object holds every value both steps need. The many MutableState flags, the scope and
 * onDone are passed straight through to refreshChatState, which runs only after the request has
 * returned.
 */
package app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatLoadRoutine(
    private val path: String,
    private val message: MessageUi,
    private val emoji: String,
    private val chatId: String,
    private val callActive: MutableState<String>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val messages: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<Boolean>,
    private val typing: MutableState<Boolean>,
    private val peerLastRead: MutableState<Boolean>,
    private val online: MutableState<Boolean>,
    private val lastSeen: MutableState<Boolean>,
    private val peerKeyState: MutableState<Boolean>,
    private val ttl: MutableState<Boolean>,
    private val peerLastDelivered: MutableState<Boolean>,
    private val onDone: () -> Unit
) {
    suspend operator fun invoke() {
        // The request runs on Dispatchers.IO and invoke suspends until it finishes, so the refresh
        // never starts early.
        withContext(Dispatchers.IO) {
            RequestCoroutine(path, message, emoji)()
        }
        // This runs back on the caller's context. If the request throws, the refresh is skipped
        // and the exception propagates.
        refreshChatState(
            path, chatId, callActive, context, scope,
            messages, loading, error, typing, peerLastRead, online,
            lastSeen, peerKeyState, ttl, peerLastDelivered, onDone
        )
    }
}
