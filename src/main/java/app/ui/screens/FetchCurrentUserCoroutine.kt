/*
 * Fetches the current user's JSON from /api/me with the token, returning any thrown error as a
 * failed Result.
 */
package app.ui.screens

import app.chat2.OnyxApiClient
import kotlinx.coroutines.CoroutineScope

class FetchCurrentUserCoroutine(
    val server: String,
    val token: String
) : suspend (CoroutineScope) -> Result<Any?> {
    override suspend fun invoke(scope: CoroutineScope): Result<Any?> {
        return runCatching {
            OnyxApiClient.getJson("$server/api/me", token)
        }
    }
}
