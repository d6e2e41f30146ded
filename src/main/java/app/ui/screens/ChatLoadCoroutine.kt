/*
 * Acts as a coroutine body that prepares a chat message and then refreshes the chat screen's
 * state. The class can be passed wherever a suspend (CoroutineScope) -> Unit is expected.
 * ChatPrepareCoroutine runs on the IO dispatcher and must finish before refreshChatState is called
 * with the stored states, scope and completion callback.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The scope stored here is the one passed on to refreshChatState.
 */
class ChatLoadCoroutine(private val chatId: String, private val message: MessageUi, private val peerKey: String,
    private val callActive: MutableState<String?>, private val context: Context, private val scope: CoroutineScope,
    private val messages: MutableState<String?>, private val loading: MutableState<String?>,
    private val error: MutableState<Boolean>, private val typing: MutableState<Boolean>, private val peerLastRead: MutableState<Boolean>,
    private val online: MutableState<Boolean>, private val lastSeen: MutableState<Boolean>, private val peerKeyState: MutableState<Boolean>,
    private val ttl: MutableState<Boolean>, private val peerLastDelivered: MutableState<Boolean>,
    private val onDone: () -> Unit) : suspend (CoroutineScope) -> Unit {
  /** ClearAndSendAction's form: the same arguments and a completion, launched as a coroutine body. */
  constructor(chatId: String, message: MessageUi, peerKey: String, callActive: MutableState<String?>, context: Context, scope: CoroutineScope,
    messages: MutableState<String?>, loading: MutableState<String?>, error: MutableState<Boolean>, typing: MutableState<Boolean>,
    peerLastRead: MutableState<Boolean>, online: MutableState<Boolean>, lastSeen: MutableState<Boolean>, peerKeyState: MutableState<Boolean>,
    ttl: MutableState<Boolean>, peerLastDelivered: MutableState<Boolean>, onDone: () -> Unit, @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
  ) : this(chatId, message, peerKey, callActive, context, scope, messages, loading, error, typing, peerLastRead, online, lastSeen, peerKeyState, ttl, peerLastDelivered, onDone)

  /**
   * The scope received here is ignored. Work goes through run, using the stored fields.
   */
  override suspend fun invoke(p1: CoroutineScope) = run()

  suspend fun run() {
    // If preparation throws, the exception propagates out of run and the refresh never happens.
    withContext(Dispatchers.IO) { ChatPrepareCoroutine(chatId, message).run() }
    // This runs back on the caller's dispatcher once the IO step has returned, so the UI states
    // are updated from there.
    refreshChatState(chatId, peerKey, callActive, context, scope, messages, loading, error, typing, peerLastRead, online, lastSeen, peerKeyState, ttl, peerLastDelivered, onDone)
  }
}
