/*
 * Sends a POST to the active server's owner invites endpoint with a days value of 30 and the
 * token, and returns any thrown exception as a failed Result.
 */
package app.ui.screens

import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import org.json.JSONObject

internal class InviteCreator(private val token: String) {
    suspend fun create(): Result<JSONObject> = runCatching {
        OnyxApiClient.sendRequest("POST", "${SessionStore.getActiveServer()}/api/owner/invites", JSONObject().put("days", 30).toString(), token)
    }
}
