/*
 * Fetches the contact list with a token on Dispatchers.IO and maps the response's contacts array
 * to ContactUi rows, publishing either the rows or an error message.
 */
package app.ui.screens

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ContactsLoadAction(
    private val loadingState: androidx.compose.runtime.MutableState<Boolean>,
    private val token: String,
    private val contactsState: androidx.compose.runtime.MutableState<List<ContactUi>>,
    private val errorState: androidx.compose.runtime.MutableState<String?>
) {
    suspend fun invoke() {
        // The flag brackets only the fetch, so it is already false when the contacts or the error
        // are written.
        loadingState.value = true
        @Suppress("UNCHECKED_CAST") val res = withContext(Dispatchers.IO, ContactsFetcher(token, null) as suspend CoroutineScope.() -> Result<JSONObject>)
        loadingState.value = false
        res.onSuccess { json ->
            val arr = json.optJSONArray("contacts")
            val items = if (arr == null) {
                emptyList()
            } else {
                buildList {
                    for (i in 0 until arr.length()) {
                        // Non-object entries and entries without a peer object are skipped, so the
                        // list can be shorter than the array.
                        val obj = arr.optJSONObject(i) ?: continue
                        val peer = obj.optJSONObject("peer") ?: continue
                        // chat_id becomes null when it is blank or the literal text "null", which
                        // optString yields for a JSON null.
                        val chatIdRaw = obj.optString("chat_id")
                        add(
                            ContactUi(
                                requestId = obj.optString("id"),
                                username = peer.optString("username", "?"),
                                chatId = chatIdRaw.ifBlank { null }?.takeIf { it != "null" }
                            )
                        )
                    }
                }
            }
            contactsState.value = items
        }
        // On failure the previous contacts stay in place.
        res.onFailure { errorState.value = "Не удалось загрузить контакты" }
    }
}
