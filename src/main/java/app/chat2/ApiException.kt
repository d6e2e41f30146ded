package app.chat2

import org.json.JSONObject

/**
 * A non-2xx answer from the server: the HTTP status code and the raw body text (may be empty).
 */
class ApiException(val code: Int, val body: String) : Exception("HTTP $code" + if (body.isBlank()) "" else ": $body") {
    /** The server's error text: the "details" (or "detail", "message", then "error") field of a JSON body, else the body; null when empty. */
    val details: String?
        get() {
            val json = runCatching { JSONObject(body) }.getOrNull()
            val text = json?.let { j -> listOf("details", "detail", "message", "error").map { j.optString(it) }.firstOrNull { it.isNotBlank() } }
            return text ?: body.takeIf { it.isNotBlank() }
        }
}
