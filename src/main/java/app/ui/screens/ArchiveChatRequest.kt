/*
 * Sends one update that marks the chat archived on the active server, and turns any thrown
 * exception into a failed Result instead of letting it escape.
 */
package app.ui.screens

import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class ArchiveChatRequest(val chat: ChatRowUi) : suspend (CoroutineScope) -> Result<Any?> {
  override suspend fun invoke(scope: CoroutineScope): Result<Any?> =
    runCatching {
      OnyxApiClient.updateChat(
        SessionStore.getActiveServer(),
        SessionStore.getToken() ?: "",
        chat.chatId,
        JSONObject().put("archived", true)
      )
    }
}
