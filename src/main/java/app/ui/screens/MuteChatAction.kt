package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Row action "mute": toggles the chat's muted flag (MuteChatRequest), then as ArchiveChatAction. */
class MuteChatAction(
  val chat: ChatRowUi,
  val pending: MutableState<Any?>,
  val sending: MutableState<Int>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    withContext(Dispatchers.IO, MuteChatRequest(chat))
    pending.value = null
    sending.value++
  }
}
