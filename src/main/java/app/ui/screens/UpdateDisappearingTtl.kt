/*
 * Builds a suspend block that sends a chat's new disappearing-message TTL to the active server.
 */
package app.ui.screens

import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

fun UpdateDisappearingTtl(userId: String, chatId: String, ttl: Int): suspend CoroutineScope.() -> Unit = {
    runCatching {
        val authToken = SessionStore.getToken()
        val updates = JSONObject()
            .put("disappearing_ttl", ttl)
        // A missing token is sent as an empty string; any failure stays inside runCatching and is
        // not returned.
        OnyxApiClient.updateChat(SessionStore.getActiveServer(), authToken.orEmpty(), chatId, updates)
    }
}
