package app.ui.screens

import app.data.ApiClient

class HealthCheckCoroutine2(private val server: String) {
  /**
   * Any exception from the request becomes a failed Result instead of propagating.
   */
  fun run(): Result<Any?> = runCatching { ApiClient.getJson(server + "/api/health", null) }
}
