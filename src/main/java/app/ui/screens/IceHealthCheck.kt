/*
 * Fetches the server's /api/health JSON, with any exception returned as a failed Result.
 */
package app.ui.screens

import app.chat2.OnyxApiClient

class IceHealthCheck(private val server: String) {
  fun run(): Result<Any?> = runCatching { OnyxApiClient.getJson(server + "/api/health", null) }
}
