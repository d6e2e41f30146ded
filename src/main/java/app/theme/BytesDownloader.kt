/*
 * Performs a blocking HTTP GET and returns the response body only for 2xx statuses, with null for
 * any other status or thrown error, so callers must run it off the main thread.
 */
package app.theme

import java.net.HttpURLConnection
import java.net.URL

internal object BytesDownloader {
    fun download(url: String, baseUrl: String): ByteArray? {
        // Relative paths are resolved against the base URL without its trailing slashes
        val fullUrl = if (url.startsWith("http")) url else baseUrl.trimEnd('/') + url
        // runCatching turns malformed URLs, timeouts and I/O errors into null.
        return runCatching {
            val connection = URL(fullUrl).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = 6000
                connection.readTimeout = 10000
                if (connection.responseCode in 200..299) connection.inputStream.use { it.readBytes() } else null
            } finally {
                connection.disconnect()
            }
        }.getOrNull()
    }
}
