package app.ui.screens

import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import org.json.JSONObject

/** The call (GET /api/calls/{id}) whose state CallStatePoller watches; null when the request fails. */
internal fun fetchCallState(callId: String): JSONObject? = runCatching {
    OnyxApiClient.getJson(SessionStore.getActiveServer() + "/api/calls/" + callId, SessionStore.getToken().orEmpty())
}.getOrNull()
