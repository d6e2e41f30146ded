package app.ui.screens

import app.chat2.OnyxApiClient
import app.chat2.SessionStore

suspend fun fetchMessages(
    chatId: String,
    authToken: String?
): Result<org.json.JSONObject> {
    // Any failure, including the server lookup, returns Result.failure instead of throwing. A null
    // token is sent as an empty string.
    return runCatching {

        val serverUrl =
            SessionStore.getActiveServer()

        OnyxApiClient.getJson(
            url =
                "$serverUrl/api/owner/chats/$chatId/messages",
            token = authToken.orEmpty()
        )
    }
}
