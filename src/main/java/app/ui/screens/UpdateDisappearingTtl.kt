package app.ui.screens

import app.api.ApiClient
import app.api.AuthStore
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
        ApiClient.updateChat(authToken, userId, chatId, updates)
    }
}
