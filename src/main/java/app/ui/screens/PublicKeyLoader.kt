/*
 * Fetches the owner public-key JSON with a token, wrapping any thrown error in a failed Result.
 */
package app.ui.screens

import app.chat2.OnyxApiClient

class PublicKeyLoader(private val server: String, private val token: String) {

    suspend fun load(): Result<Any?> =
        runCatching { OnyxApiClient.getJson("$server/api/owner/public-key", token) }
}
