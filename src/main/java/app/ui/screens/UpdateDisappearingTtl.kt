package app.ui.screens

import app.chat2.OnyxApiClient as ApiClient
import app.chat2.SessionStore as AuthStore
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Any exception from the token lookup or the request is caught by runCatching and discarded.
 */
fun UpdateDisappearingTtl(userId: String, chatId: String, ttl: Int): suspend CoroutineScope.() -> Unit = {
    runCatching {
        val authToken = AuthStore.getToken()
        val updates = JSONObject()
            .put("disappearing_ttl", ttl)
        ApiClient.updateChat(AuthStore.getActiveServer(), authToken.orEmpty(), chatId, updates)
    }
}
