package app.ui.screens

import app.chat2.EndToEndCrypto
import androidx.compose.runtime.MutableState
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import org.json.JSONObject

// Обёртка runCatching для загрузки peer-keys, истории и статуса чата.
// Перед запросом peer-keys best-effort загружаем локальный identity-ключ.
// SessionStore.isIdentityMatching() проверяет, синхронизирован ли уже identityKey — если да, пропускаем загрузку.
// storeIdentityHash() вызываем ТОЛЬКО при успешной загрузке.
internal class PeerKeysFetcher(private val authToken: String, private val chatId: String, private val callState: MutableState<Boolean>, private val appContext: android.content.Context) {
  /**
   * Upload is skipped for a blank key or when the stored identity already matches. The inner
   * runCatching swallows an upload failure, so the peer keys still load and the hash is left
   * unstored for the next attempt.
   */
  suspend fun fetch(): Result<Triple<String, List<*>, JSONObject>> = kotlin.runCatching {
    val localIdentityKey = EndToEndCrypto.ownPublicKey()
    if (localIdentityKey.isNotBlank() && !SessionStore.isIdentityMatching()) {
      runCatching { OnyxApiClient.uploadIdentityKey(SessionStore.getActiveServer(), authToken, localIdentityKey) }
        .onSuccess { SessionStore.storeIdentityHash() }
    }
    // Any exception from here on fails the whole Result, so the caller gets all three values or
    // none.
    val peerKeysJson = OnyxApiClient.getJson(
      url = "${SessionStore.getActiveServer()}/api/chats/$chatId/peer-keys",
      token = authToken
    )
    // Returns "" when "identity_key" is absent, never null.
    val peerIdentityKey = peerKeysJson.optString("identity_key")
    val callActive = callState.value
    // Если callActive — история берётся через REST /api/chats/{id}/messages,
    // иначе — через loadMessages с appContext.
    val messages = if (callActive) {
      val resp = OnyxApiClient.getMessages(SessionStore.getActiveServer(), authToken, chatId, limit = 24)
      ChatMediaScreens.parseMessages(resp)
    } else {
      ChatMediaScreens.loadMessages(appContext, chatId, authToken)
    }
    val status = OnyxApiClient.getJson("${SessionStore.getActiveServer()}/api/chats/$chatId/status", authToken)
    Triple(peerIdentityKey, messages, status)
  }
}
