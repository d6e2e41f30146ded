/*
 * Loads a chat's history with the stored session token and maps each entry to OwnerMsgUi. Each
 * message's body comes from an envelope, owner_envelope first and ciphertext otherwise. The
 * envelope is decrypted when possible and read as JSON for type, text and media fields. The outer
 * object supplies id, sender, time, deletion and the raw ciphertext.
 */
package app.ui.screens

import app.chat2.EndToEndCrypto
import app.chat2.SessionStore
import app.chat2.TimeFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MessagesLoadAction(
    private val loadingState: androidx.compose.runtime.MutableState<Boolean>,
    private val chatId: String?,
    private val messagesState: androidx.compose.runtime.MutableState<List<OwnerMsgUi>>,
    private val errorState: androidx.compose.runtime.MutableState<String?>
) {
    suspend fun invoke() {
        loadingState.value = true
        val token = SessionStore.getToken()
        // A null chatId is sent as an empty string; the request is still made.
        val res = withContext(Dispatchers.IO) { fetchMessages(chatId.orEmpty(), token) }
        loadingState.value = false
        res.onSuccess { json ->
            val arr = json.optJSONArray("messages")
            val items = if (arr == null) {
                emptyList()
            } else {
                buildList {
                    for (i in 0 until arr.length()) {
                        val obj = arr.optJSONObject(i) ?: continue
                        // A missing sent_at reaches TimeFormat as an empty string.
                        val sentAt = obj.optString("sent_at", "")
                        // owner_envelope wins when non-blank, ciphertext is the fallback, and with
                        // both blank the message has no envelope.
                        val envelopeRaw = obj.optString("owner_envelope").takeIf { it.isNotBlank() }
                            ?: obj.optString("ciphertext").takeIf { it.isNotBlank() }
                        val env = if (envelopeRaw.isNullOrBlank()) {
                            null
                        } else {
                            // When EndToEndCrypto.decrypt returns null, the raw string is parsed directly. If the
                            // JSON cannot be parsed, env becomes null instead of throwing.
                            val unwrapped = EndToEndCrypto.decrypt(envelopeRaw) ?: envelopeRaw
                            runCatching { JSONObject(unwrapped) }.getOrNull()
                        }
                        val msgObj = env
                        // Without an envelope every inner field is null and type falls back to the
                        // outer type, which defaults to text. deleted is true only when deleted_at
                        // is present and not JSON null. For example, an entry with type image and
                        // no deleted_at gives type image, deleted false, text null.
                        add(
                            OwnerMsgUi(
                                id = obj.optString("id"),
                                sender = obj.optString("sender_id", ""),
                                time = TimeFormat.formatTimestamp(sentAt),
                                type = msgObj?.optString("t")?.takeIf { it.isNotBlank() }
                                    ?: obj.optString("type", "text"),
                                deleted = !obj.isNull("deleted_at"),
                                text = msgObj?.optString("text")?.takeIf { it.isNotBlank() },
                                mediaId = msgObj?.optString("id")?.takeIf { it.isNotBlank() },
                                mediaKey = msgObj?.optString("k")?.takeIf { it.isNotBlank() },
                                mediaIv = msgObj?.optString("iv")?.takeIf { it.isNotBlank() },
                                mediaMime = msgObj?.optString("mime")?.takeIf { it.isNotBlank() },
                                ciphertext = obj.optString("ciphertext")
                            )
                        )
                    }
                }
            }
            messagesState.value = items
        }
        // On failure messagesState keeps its previous list.
        res.onFailure { errorState.value = "Не удалось загрузить переписку" }
    }
}
