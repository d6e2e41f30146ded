/*
 * Downloads a full URL or a server-relative path and returns the response body as bytes, or null
 * if anything fails.
 */
package app.ui.screens

import app.chat2.SessionStore
import java.net.HttpURLConnection
import java.net.URL

class FetchBytesTask(private val path: String) {
    // Relative paths are resolved against the server URL; any failure yields null.
    fun fetch(): ByteArray? = runCatching {
        val fullUrl = if (path.startsWith("http")) path else SessionStore.getServerUrl().trimEnd('/') + path
        val conn = (URL(fullUrl).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000; readTimeout = 30_000
        }
        // A status outside 2xx yields null, and the connection is disconnected on every path.
        try { if (conn.responseCode !in 200..299) null else conn.inputStream.use { it.readBytes() } } finally { conn.disconnect() }
    }.getOrNull()
}
