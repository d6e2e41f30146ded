package app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.chat2.SessionStore as AppCtx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Builds and sends off the main thread, then refreshes chat state whether or not sending
 * succeeded.
 */
suspend fun sendMessageContinuation(
  recipient: String,
  draft: ChatMessage?,
  sendError: MutableState<String?>,
  retryRecipient: MutableState<String?>,
  chatId: String,
  myFp: String,
  showDisappearInfo: MutableState<Boolean>,
  ctx: Context,
  scope: CoroutineScope,
  chatTail30: MutableState<List<ChatMessage>>,
  mediaFile: MutableState<File?>,
  mediaPreview: MutableState<Bitmap?>,
  fullViewerFile: MutableState<File?>,
  fullViewerAtt: MutableState<MessageAttachment?>,
  mediaDownloading: MutableState<Boolean>,
  mediaError: MutableState<String?>,
  loadingAttachment: MutableState<Boolean>,
  fullDecodeFailed: MutableState<Boolean>,
  disappearChecked: MutableState<Boolean>,
  afterSend: () -> Unit,
) {
  val payload = withContext(Dispatchers.IO) {
    TextMessageBuilder(recipient = recipient, draft = draft)
  }
  val text = payload.first
  val displayName = payload.second
  val legacyPayload = payload.third
  val sendResult = withContext(Dispatchers.IO) {
    MessageSender(
      chatId = chatId,
      myFp = myFp,
      text = text,
      displayName = displayName,
      draft = draft,
    )
  }
  // Keeping the recipient in retryRecipient lets a retry target it; success clears any earlier
  // error.
  if (sendResult.isFailure) {
    val cause = sendResult.exceptionOrNull()
    // With no exception both parts render as "null".
    val causeText =
      "${cause?.javaClass?.simpleName}: ${cause?.message}"
    val prefs = AppCtx.prefs
    // The cause is persisted only when prefs exists; the on-screen error is set regardless.
    if (prefs != null) {
      val editor = prefs.edit()
      editor.putString("last_send_error", causeText)
      editor.apply()
    }
    sendError.value = "Сообщение не отправлено — проверь связь"
    retryRecipient.value = recipient
  } else {
    sendError.value = null
  }
  refreshChatState(
    chatId = chatId,
    myFp = myFp,
    showDisappearInfo = showDisappearInfo,
    ctx = ctx,
    scope = scope,
    chatTail30 = chatTail30,
    mediaFile = mediaFile,
    mediaPreview = mediaPreview,
    fullViewerFile = fullViewerFile,
    fullViewerAtt = fullViewerAtt,
    mediaDownloading = mediaDownloading,
    mediaError = mediaError,
    loadingAttachment = loadingAttachment,
    fullDecodeFailed = fullDecodeFailed,
    disappearChecked = disappearChecked,
    afterSend = afterSend,
  )
}
