/*
 * Wraps the chat server's HTTP API in blocking HttpURLConnection calls, plus attachment transfer
 * and one helper that writes text to a content URI. Most endpoint methods build a small JSONObject
 * body and hand it to sendRequest, which adds the bearer token when one is given, sends UTF-8
 * JSON, and turns any non-2xx status into an ApiException carrying the error body. The two
 * CDN-aware downloads read the media CDN base from SessionStore on every call, try the CDN without
 * credentials, and then fall back to the authenticated server. Multipart uploads write their own
 * boundary lines and parts straight to the connection's output stream. Apart from writeTextToUri,
 * which moves itself to Dispatchers.IO, every method blocks the calling thread.
 */
package app.chat2

import android.content.Context
import android.net.Uri
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal object OnyxApiClient {
    @JvmStatic
    fun getJson(url: String, token: String?): JSONObject = sendRequest("GET", url, null, token)
    @JvmStatic
    fun login(server: String, username: String, password: String): JSONObject {
        // Login and register send no token, since the caller has none yet, and both report the
        // device name as the fixed string "Android".
        val body = JSONObject().put("username", username).put("password", password).put("device_name", "Android")
        return sendRequest("POST", "$server/api/auth/login", body.toString(), null)
    }

    @JvmStatic
    fun register(server: String, inviteCode: String, username: String, password: String): JSONObject {
        val requestBody = JSONObject().put("invite_code", inviteCode).put("username", username).put("password", password).put("device_name", "Android")
        return sendRequest("POST", "${server}/api/auth/register", requestBody.toString(), null)
    }

    @JvmStatic
    fun uploadIdentityKey(server: String, token: String, publicKey: String): JSONObject {
        val body = JSONObject().put("identity_key", publicKey)
        return sendRequest("POST", "$server/api/keys/identity", body.toString(), token)
    }

    @JvmStatic
    fun getActiveCall(server: String, token: String): JSONObject =
        getJson("$server/api/calls/active", token)

    @JvmStatic
    fun endCallByChat(server: String, token: String, chatId: String) {
        val body = JSONObject().put("chat_id", chatId)
        // The parsed response is thrown away, but a non-2xx status still reaches the caller as an
        // ApiException from sendRequest.
        sendRequest("POST", "$server/api/calls/end-by-chat", body.toString(), token)
    }

    @JvmStatic
    fun getChats(server: String, token: String): JSONObject = getJson("$server/api/chats", token)

    @JvmStatic
    fun getContactCode(server: String, token: String): JSONObject = getJson("$server/api/me/contact-code", token)

    @JvmStatic
    fun getMessages(server: String, token: String, chatId: String, beforeTs: String? = null, limit: Int = 100): JSONObject {
        // limit (100 unless given) is always sent, and before only when non-blank. For example,
        // beforeTs="m42" gives "?before=m42&limit=100", and null gives "?limit=100".
        val query = listOfNotNull(beforeTs?.takeIf { it.isNotBlank() }?.let { "before=$it" }, "limit=$limit").joinToString("&")
        return getJson("$server/api/chats/$chatId/messages${if (query.isEmpty()) "" else "?$query"}", token)
    }

    @JvmStatic
    fun sendTextMessage(server: String, token: String, chatId: String, ciphertext: String, ownerEnvelope: String?, replyToId: String?): JSONObject {
        val requestBody = JSONObject().put("type", "text").put("ciphertext", ciphertext)
        // Null arguments leave their keys out of the JSON entirely rather than sending JSON null,
        // so a plain message body is just {"type":"text","ciphertext":...}.
        if (ownerEnvelope != null) requestBody.put("owner_envelope", ownerEnvelope)
        if (replyToId != null) requestBody.put("reply_to_id", replyToId)
        return sendRequest("POST", "$server/api/chats/$chatId/messages", requestBody.toString(), token)
    }

    @JvmStatic
    fun addReaction(server: String, token: String, messageId: String, emoji: String): JSONObject {
        val body = JSONObject().put("emoji", emoji)
        return sendRequest("POST", "$server/api/messages/$messageId/reactions", body.toString(), token)
    }

    @JvmStatic
    fun updateChat(server: String, token: String, chatId: String, body: JSONObject): JSONObject =
        sendRequest("PATCH", "$server/api/chats/$chatId", body.toString(), token)

    @JvmStatic
    fun updateUser(server: String, token: String, userId: String, body: JSONObject): JSONObject =
        sendRequest("PATCH", "$server/api/owner/users/$userId", body.toString(), token)

    /** Failures are ignored. */
    @JvmStatic
    fun markDelivered(server: String, token: String, chatId: String, messageId: String) {
        // runCatching swallows every Throwable here, including an ApiException and network errors,
        // so the caller gets no sign that the request failed.
        runCatching {
            val body = JSONObject().put("message_id", messageId)
            sendRequest("POST", "$server/api/chats/$chatId/delivered", body.toString(), token)
        }
    }

    /** Failures are ignored. */
    @JvmStatic
    fun markRead(server: String, token: String, chatId: String, messageId: String?) {
        runCatching {
            // org.json drops a key when it is put with a null value, so a null messageId sends the
            // body {}.
            val body = JSONObject().put("message_id", messageId)
            sendRequest("POST", "$server/api/chats/$chatId/read", body.toString(), token)
        }
    }

    @JvmStatic
    fun registerPush(server: String, token: String, endpoint: String, deviceName: String?): JSONObject {
        // Unlike the optional fields in sendTextMessage, a null deviceName is sent as an empty
        // string instead of being left out.
        val body = JSONObject().put("endpoint", endpoint).put("device_name", deviceName ?: "")
        return sendRequest("POST", "$server/api/me/push", body.toString(), token)
    }

    @JvmStatic
    fun unregisterPush(server: String, token: String, endpoint: String?) {
        // The endpoint is URL-encoded as a query value, so "a:b/c" becomes "?endpoint=a%3Ab%2Fc".
        // A null or blank endpoint sends the DELETE with no query at all.
        val query = endpoint?.takeIf { it.isNotBlank() }?.let { "?endpoint=" + URLEncoder.encode(it, "UTF-8") } ?: ""
        sendRequest("DELETE", "$server/api/me/push$query", null, token)
    }

    @JvmStatic
    fun sendRequest(method: String, url: String, body: String?, token: String?): JSONObject {
        // Every JSON call goes through here with a 15 s connect timeout and a 20 s read timeout.
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.connectTimeout = 15000
        conn.readTimeout = 20000
        conn.setRequestProperty("Accept", "application/json")
        if (token != null) {
            conn.setRequestProperty("Authorization", "Bearer $token")
        }
        if (body != null) {
            // doOutput is only turned on when there is a body, so GET and DELETE requests go out
            // with no request body.
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        }
        try {
            if (body != null) {
                // The writer is closed by use before responseCode is read, so the whole body has
                // been written before the request is completed.
                OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { it.write(body) }
            }
            val code = conn.responseCode
            // On an error status the body comes from errorStream, which can be null. In that case
            // the ApiException text is an empty string.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val text = if (stream != null) BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).readText() else ""
            if (code !in 200..299) throw ApiException(code, text)
            // A blank 2xx response, such as an empty 204, becomes an empty JSONObject. A non-blank
            // body that is not valid JSON throws JSONException.
            return if (text.isBlank()) JSONObject() else JSONObject(text)
        } finally {
            // disconnect runs in finally, so the connection is released on success, on
            // ApiException and on IO failures alike.
            conn.disconnect()
        }
    }

    @JvmStatic
    fun downloadAttachment(server: String, token: String, id: String): ByteArray {
        // Goes straight to the server with no CDN attempt, and buffers the whole attachment in
        // memory. The error body is never read, so an ApiException from here has an empty message.
        val conn = URL("$server/api/attachments/$id").openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        conn.connectTimeout = 15000
        conn.readTimeout = 60000
        conn.setRequestProperty("Authorization", "Bearer $token")
        try {
            val code = conn.responseCode
            if (code !in 200..299) throw ApiException(code, "")
            return conn.inputStream.use { it.readBytes() }
        } finally {
            conn.disconnect()
        }
    }

    /** Tries the media CDN first and falls back to the server's attachment endpoint. */
    @JvmStatic
    fun downloadAttachmentToFile(server: String, token: String, id: String, key: String, checksum: String, file: File): Boolean {
        // The CDN request carries no Authorization header. The token is only sent to the server.
        // A blank "media_cdn" setting skips the CDN.
        val cdnBase = SessionStore.getMediaCdn()
        // runCatching is inline, so "return true" inside it returns from the whole function. Any
        // CDN exception, a non-2xx code, or a false result from EndToEndCrypto.decryptAttachment falls through to the
        // authenticated server request below.
        if (cdnBase.isNotBlank()) runCatching {
            // CDN objects are addressed as <cdnBase>/media/<id>.bin, and they use a shorter 10 s
            // connect timeout than the server requests.
            val cdn = URL("$cdnBase/media/$id.bin").openConnection() as HttpURLConnection
            cdn.requestMethod = "GET"
            cdn.connectTimeout = 10000
            cdn.readTimeout = 60000
            val code = cdn.responseCode
            if (code in 200..299) {
                // The Boolean from EndToEndCrypto.decryptAttachment alone decides whether the server fallback runs. The
                // fallback passes the same file.
                val saved = EndToEndCrypto.decryptAttachment(key, checksum, cdn.inputStream, file)
                cdn.disconnect()
                if (saved) return true
            }
            cdn.disconnect()
        }
        // The server fallback allows a 120 s read timeout, longer than the 60 s used for the CDN,
        // and it sends the bearer token.
        val conn = URL("$server/api/attachments/$id").openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        conn.connectTimeout = 15000
        conn.readTimeout = 120000
        conn.setRequestProperty("Authorization", "Bearer $token")
        try {
            val code = conn.responseCode
            if (code !in 200..299) throw ApiException(code, "")
            // Whatever decryptAttachment returns is the final answer, so a false result here is
            // not retried. Only a non-2xx status throws.
            return EndToEndCrypto.decryptAttachment(key, checksum, conn.inputStream, file)
        } finally {
            conn.disconnect()
        }
    }

    /** Tries the media CDN first; an empty or failed CDN download falls back to the owner endpoint. */
    @JvmStatic
    fun downloadOwnerAttachment(server: String, token: String, id: String): ByteArray {
        // Follows the same CDN-then-server pattern as downloadAttachmentToFile, but returns raw
        // bytes and does no decryption. Any CDN exception or non-2xx code falls through to the
        // server request.
        val cdnBase = SessionStore.getMediaCdn()
        if (cdnBase.isNotBlank()) runCatching {
            val cdn = URL("$cdnBase/media/$id.bin").openConnection() as HttpURLConnection
            cdn.requestMethod = "GET"
            cdn.connectTimeout = 10000
            cdn.readTimeout = 60000
            val code = cdn.responseCode
            if (code in 200..299) {
                val bytes = cdn.inputStream.use { it.readBytes() }
                cdn.disconnect()
                // A 2xx CDN response with an empty body counts as a miss and leads to the owner
                // endpoint. Only non-empty bytes are returned directly.
                if (bytes.isNotEmpty()) return bytes
            }
            cdn.disconnect()
        }
        // The fallback uses the owner-scoped path /api/owner/attachments rather than
        // /api/attachments.
        val conn = URL("$server/api/owner/attachments/$id").openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        conn.connectTimeout = 15000
        conn.readTimeout = 60000
        conn.setRequestProperty("Authorization", "Bearer $token")
        try {
            val code = conn.responseCode
            if (code !in 200..299) throw ApiException(code, "")
            return conn.inputStream.use { it.readBytes() }
        } finally {
            conn.disconnect()
        }
    }

    @JvmStatic
    fun uploadAvatar(server: String, token: String, bytes: ByteArray) {
        // The boundary is "onyxav" followed by the current epoch milliseconds. It appears in the
        // Content-Type header and in each delimiter line written below.
        val boundary = "onyxav${System.currentTimeMillis()}"
        val conn = URL("$server/api/me/avatar").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 20000
        conn.readTimeout = 60000
        conn.setRequestProperty("Authorization", "Bearer $token")
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        try {
            // The stream is closed by use before responseCode is read, so the multipart body is
            // complete when the server's reply is awaited.
            conn.outputStream.use { out ->
                writeAvatarPart(out, "--$boundary\r\n")
                writeAvatarPart(out, "Content-Disposition: form-data; name=\"file\"; filename=\"avatar.jpg\"\r\n")
                writeAvatarPart(out, "Content-Type: image/jpeg\r\n\r\n")
                out.write(bytes)
                // The closing delimiter ends with "--", which marks the end of the multipart body.
                // The CRLF before it ends the image bytes.
                writeAvatarPart(out, "\r\n--$boundary--\r\n")
            }
            val code = conn.responseCode
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.readText() ?: ""
            if (code !in 200..299) throw ApiException(code, text)
            // Rejects a response that is not valid JSON.
            JSONObject(text)
        } finally {
            conn.disconnect()
        }
    }

    @JvmStatic
    fun writeAvatarPart(stream: OutputStream, s: String) {
        // Encodes s as UTF-8 and writes it without adding any line ending, so callers must include
        // their own CRLFs.
        stream.write(s.toByteArray(Charsets.UTF_8))
    }

    @JvmStatic
    fun uploadProbe(server: String, bytes: ByteArray, token: String, chatId: String): JSONObject {
        val boundary = "onyx${System.currentTimeMillis()}"
        val conn = URL("$server/api/attachments").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 20000
        conn.readTimeout = 90000
        conn.setRequestProperty("Authorization", "Bearer $token")
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        try {
            conn.outputStream.use { out ->
                writeProbePart(out, "--$boundary\r\n")
                writeProbePart(out, "Content-Disposition: form-data; name=\"chat_id\"\r\n\r\n")
                writeProbePart(out, "$chatId\r\n")
                writeProbePart(out, "--$boundary\r\n")
                writeProbePart(out, "Content-Disposition: form-data; name=\"file\"; filename=\"probe.bin\"\r\n")
                writeProbePart(out, "Content-Type: application/octet-stream\r\n\r\n")
                out.write(bytes)
                writeProbePart(out, "\r\n--$boundary--\r\n")
            }
            val code = conn.responseCode
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.readText() ?: ""
            if (code !in 200..299) throw ApiException(code, text)
            return JSONObject(text)
        } finally {
            conn.disconnect()
        }
    }

    @JvmStatic
    fun writeProbePart(stream: OutputStream, s: String) {
        // Writes exactly the same UTF-8 bytes as writeAvatarPart. The three part writers differ
        // only in name.
        stream.write(s.toByteArray(Charsets.UTF_8))
    }

    @JvmStatic
    fun uploadFile(server: String, token: String, chatId: String, file: File, name: String): JSONObject {
        val boundary = "onyx${System.currentTimeMillis()}"
        val conn = URL("$server/api/attachments").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 20000
        conn.readTimeout = 180000
        conn.setRequestProperty("Authorization", "Bearer $token")
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        try {
            conn.outputStream.use { out ->
                writeFilePart(out, "--$boundary\r\n")
                writeFilePart(out, "Content-Disposition: form-data; name=\"chat_id\"\r\n\r\n")
                writeFilePart(out, "$chatId\r\n")
                writeFilePart(out, "--$boundary\r\n")
                // name is written into the Content-Disposition header exactly as given, with no
                // escaping of quotes or line breaks.
                writeFilePart(out, "Content-Disposition: form-data; name=\"file\"; filename=\"$name\"\r\n")
                writeFilePart(out, "Content-Type: application/octet-stream\r\n\r\n")
                FileInputStream(file).use { it.copyTo(out, 8192) }
                writeFilePart(out, "\r\n--$boundary--\r\n")
            }
            val code = conn.responseCode
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.readText() ?: ""
            if (code !in 200..299) throw ApiException(code, text)
            // The same rule as uploadProbe applies: the 2xx response must be a JSON object, or
            // JSONException is thrown.
            return JSONObject(text)
        } finally {
            conn.disconnect()
        }
    }

    @JvmStatic
    fun writeFilePart(stream: OutputStream, s: String) {
        stream.write(s.toByteArray(Charsets.UTF_8))
    }

    @JvmStatic
    suspend fun writeTextToUri(context: Context, uri: Uri, text: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                // If openOutputStream returns null, nothing is written, yet the Result is still a
                // success.
                context.contentResolver.openOutputStream(uri)?.use { it.write(text.toByteArray(Charsets.UTF_8)) }
                Unit
            }
        }
}
