/*
 * Builds a suspend block that fetches the server's version JSON, capturing failures in Result.
 */
package app.ui.screens

import app.chat2.OnyxApiClient
import kotlinx.coroutines.CoroutineScope

fun fetchServerVersion(server: String): suspend CoroutineScope.() -> Result<Any?> {
    return {
        runCatching {
            OnyxApiClient.getJson("$server/api/version", null)
        }
    }
}
