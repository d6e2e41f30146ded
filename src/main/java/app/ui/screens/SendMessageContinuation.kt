/*
 * Sends a text message in two IO steps, building the payload and then passing it to MessageSender.
 * It records any failure on screen and in preferences, then refreshes the chat state whatever the
 * outcome.
 */
package app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.chat2.SessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun sendMessageContinuation(
  text: String,
  replyTo: MessageUi?,
  sendError: MutableState<String?>,
  input: MutableState<String?>,
  chatId: String,
  peerKey: String,
  callActive: MutableState<Boolean>,
  context: Context,
  scope: CoroutineScope,
  messages: MutableState<List<MessageUi>>,
  loading: MutableState<File?>,
  error: MutableState<Bitmap?>,
  typing: MutableState<File?>,
  peerLastRead: MutableState<MediaInfo?>,
  online: MutableState<Boolean>,
  lastSeen: MutableState<String?>,
  peerKeyState: MutableState<Boolean>,
  ttl: MutableState<Boolean>,
  peerLastDelivered: MutableState<Boolean>,
  onClose: () -> Unit,
) {
  val payload = withContext(Dispatchers.IO) {
    // Returns a pair: the first element is the text that is sent, and the second is passed on as
    // ownerText.
    TextMessageBuilder(text = text, replyTo = replyTo)
  }
  val messageText = payload.first
  val ownerText = payload.second
  val sendResult = withContext(Dispatchers.IO) {
    MessageSender(
      chatId = chatId,
      peerKey = peerKey,
      text = messageText,
      ownerText = ownerText,
      replyTo = replyTo,
    )
  }
  // Keeping the text in input lets a retry target it; success clears any earlier
  // error.
  if (sendResult.isFailure) {
    // A null cause still produces a string, as "null: null".
    val cause = sendResult.exceptionOrNull()
    val causeText =
      "${cause?.javaClass?.simpleName}: ${cause?.message}"
    val prefs = SessionStore.prefs
    // Without prefs the failure detail is not stored, but the on-screen error is still set.
    if (prefs != null) {
      val editor = prefs.edit()
      // Each failure overwrites the previous value stored under this key.
      editor.putString("last_send_error", causeText)
      editor.apply()
    }
    sendError.value = "Сообщение не отправлено — проверь связь"
    input.value = text
  } else {
    sendError.value = null
  }
  // Runs after both success and failure, so the chat state is refreshed either way.
  refreshChatState(
    chatId = chatId,
    peerKey = peerKey,
    callActive = callActive,
    context = context,
    scope = scope,
    messages = messages,
    loading = loading,
    error = error,
    typing = typing,
    peerLastRead = peerLastRead,
    online = online,
    lastSeen = lastSeen,
    peerKeyState = peerKeyState,
    ttl = ttl,
    peerLastDelivered = peerLastDelivered,
    onClose = onClose,
  )
}
