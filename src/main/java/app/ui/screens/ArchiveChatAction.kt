package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ArchiveChatAction(
  val chat: ChatRowUi,
  val pending: MutableState<Any?>,
  val sending: MutableState<Int>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The archive Result is ignored, so pending is cleared and sending is bumped even on failure.
    withContext(Dispatchers.IO, ArchiveChatRequest(chat))
    pending.value = null
    sending.value++
  }
}
