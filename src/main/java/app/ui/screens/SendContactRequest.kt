/*
 * Posts the entered code to the active server's contact-requests endpoint and wraps the response,
 * or any thrown error, in a Result.
 */
package app.ui.screens

import androidx.compose.runtime.State
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import org.json.JSONObject

internal suspend fun sendContactRequest(
    token: String,
    code: State<String>,
): Result<JSONObject> = runCatching {
    val server = SessionStore.getActiveServer()
    OnyxApiClient.sendRequest(
        "POST",
        "$server/api/contacts/requests",
        JSONObject().put("code", code.value).toString(),
        token,
    )
}
