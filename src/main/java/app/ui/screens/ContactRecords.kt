package app.ui.screens

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** One row of the contacts screen: the peer's username, an alias (the server keeps none) and the contact. */
data class ContactRecord(val peerUsername: String?, val alias: String?, val contact: ContactUi)

/** GET /api/contacts through ContactsLoadAction; a failed load is thrown with its message. */
suspend fun loadContactsList(bearer: String): List<ContactRecord> {
    val contacts = mutableStateOf<List<ContactUi>>(emptyList())
    val error = mutableStateOf<String?>(null)
    ContactsLoadAction(mutableStateOf(false), bearer, contacts, error).invoke()
    error.value?.let { throw IllegalStateException(it) }
    return contacts.value.map { ContactRecord(it.username, null, it) }
}

/** The contacts again, keyed by the peer's username. */
suspend fun loadContactChats(bearer: String): Map<String, ContactUi> =
    loadContactsList(bearer).associate { it.peerUsername.orEmpty() to it.contact }

/** The contact's chat id: the one it has, else the one POST /api/contacts/{id}/chat (ChatCreator) opens; null on failure. */
@Suppress("UNCHECKED_CAST")
suspend fun openContactChat(bearer: String, contact: ContactUi): String? = contact.chatId
    ?: withContext(Dispatchers.IO, ChatCreator(bearer, contact, null) as suspend CoroutineScope.() -> Result<JSONObject>)
        .getOrNull()?.optString("chat_id")
