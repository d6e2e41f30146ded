package app.ui.screens

import app.api.ApiClient
import kotlinx.coroutines.CoroutineScope

fun FetchServerVersion(server: String): suspend CoroutineScope.() -> Result<Any?> {
    return {
        // Failures come back as Result.failure rather than being thrown to the caller.
        runCatching {
            ApiClient.get("$server/api/version", null)
        }
    }
}
