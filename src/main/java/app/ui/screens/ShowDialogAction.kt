/*
 * Accepts an incoming contact request on the IO dispatcher. When the returned Result succeeds, it
 * sets a message containing the requester's username and increments the version counter.
 */
package app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ShowDialogAction(
  val request: IncomingRequest,
  val token: String,
  val text: MutableState<String>,
  val version: MutableIntState
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // A failed Result leaves both text and version unchanged, so no message appears.
    if (withContext(Dispatchers.IO, AcceptContactRequestAction(token, request, null) as suspend CoroutineScope.() -> Result<JSONObject>).isSuccess) {
      text.value = "Диалог с @${request.username} создан"
      version.value++
    }
  }
}
