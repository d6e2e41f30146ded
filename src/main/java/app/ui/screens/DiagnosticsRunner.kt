/*
 * Runs a fixed sequence of checks against the active server, the end-to-end crypto and the local
 * outbox, adding one line per check to a visible results list. Network calls run on
 * Dispatchers.IO. Failures arrive as Result values and become FAIL lines, so a failed check does
 * not stop the run. The attachment check needs the chat list fetched earlier, and every exit path
 * clears isRunning.
 */
package app.ui.screens

import app.chat2.EndToEndCrypto
import androidx.compose.runtime.MutableState
import app.chat2.SessionStore
import app.chat2.SessionStore.outboxPrefs
import app.chat2.OnyxApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun runDiagnostics(results: MutableState<List<String>>, isRunning: MutableState<Boolean>) {
    val log = mutableListOf<String>()

    // Both prefixes are four characters, so names line up; for example add("x", true, "d") yields
    // "OK    x  d". Each call publishes a copy, so the list held by the state is not changed by
    // later appends.
    fun add(name: String, ok: Boolean, detail: String) {
        log += (if (ok) "OK  " else "FAIL") + "  " + name + "  " + detail
        results.value = log.toList()
    }

    // With no stored token, the authenticated checks still run and send an empty token.
    val token = SessionStore.getToken().orEmpty()
    val server = SessionStore.getActiveServer()

    val health = withContext(Dispatchers.IO, HealthCheckCoroutine(server, null) as suspend CoroutineScope.() -> Result<Any?>)
    add("server health", health.isSuccess, health.exceptionOrNull()?.message.orEmpty())

    // The detail is version_name when the result is a JSONObject; otherwise it is the error
    // message, which is empty on success.
    val version = withContext(Dispatchers.IO, fetchServerVersion(server))
    val vObj = version.getOrNull() as? JSONObject
    add("app version endpoint", version.isSuccess, vObj?.optString("version_name") ?: version.exceptionOrNull()?.message.orEmpty())

    val meResult = withContext(Dispatchers.IO) { FetchCurrentUserCoroutine(server, token)(this) }
    val me = meResult.getOrNull() as? JSONObject
    add("auth /me", meResult.isSuccess, me?.optJSONObject("user")?.optString("username") ?: meResult.exceptionOrNull()?.message.orEmpty())

    val chatsResult = withContext(Dispatchers.IO, FetchCoroutine(server, token, null) as suspend CoroutineScope.() -> Result<Any?>)
    val chatsObj = chatsResult.getOrNull()
    // A missing array or a failed request shows as count=0, and the attachment check later finds
    // no chat.
    val chats = (chatsObj as? JSONObject)?.optJSONArray("chats")
    add("chats list", chatsResult.isSuccess, "count=" + (chats?.length() ?: 0))

    val contact = withContext(Dispatchers.IO, ApiCallCoroutine(server, token, null) as suspend CoroutineScope.() -> Result<Any?>)
    add("contact code", contact.isSuccess, (contact.getOrNull() as? JSONObject)?.optString("contact_code") ?: contact.exceptionOrNull()?.message.orEmpty())

    val pubkey = withContext(Dispatchers.IO) { PublicKeyLoader(server, token).load() }
    val ownerKey = pubkey.getOrNull() as? JSONObject
    // The check counts as present only when identity_key is non-blank and not the literal "none";
    // a missing key reads as "" and so as absent.
    add("owner public key", pubkey.isSuccess, if (ownerKey?.optString("identity_key").let { !it.isNullOrBlank() && it != "none" }) "present" else "absent")

    val ice = withContext(Dispatchers.IO) { IceHealthCheck(server).run() }
    add("turn/ice (server)", ice.isSuccess, "")

    val publicKey = EndToEndCrypto.ownPublicKey()
    val encrypted = if (publicKey.isBlank()) null else EndToEndCrypto.encrypt(publicKey)
    // The check passes only if decrypting the output of encrypt gives "self-test"; a blank own key
    // skips encryption, and the check then fails.
    val crypto = encrypted?.let { EndToEndCrypto.decrypt(it) } == "self-test"
    add("crypto roundtrip", crypto, EndToEndCrypto.lastError ?: "")

    // Writes a probe value and reads it back to check local storage
    val probeKey = "diag-" + System.currentTimeMillis()
    // SharedPreferences updates its in-memory values during apply, so the read below sees the
    // probe without waiting for the disk write. A null outboxPrefs makes the check fail.
    outboxPrefs?.edit()?.putString(probeKey, "probe")?.apply()
    add("local outbox", outboxPrefs?.getString(probeKey, null) == "probe", "")

    val chatId = chats?.optJSONObject(0)?.optString("id")
    // With no chat there is nowhere to upload, so the run ends here and must clear isRunning
    // itself.
    if (chatId.isNullOrBlank()) {
        add("attachment roundtrip", false, "нет чатов")
        isRunning.value = false
        return
    }

    val bytes = byteArrayOf(1, 2, 3, 4)
    // runCatching turns an exception thrown by the upload into a failed Result, which is then
    // reported.
    val uploaded = withContext(Dispatchers.IO) { runCatching { OnyxApiClient.uploadProbe(server, bytes, token, chatId) } }
    val attachmentId = (uploaded.getOrNull() as? JSONObject)?.optJSONObject("attachment")?.optString("id")
    val downloaded = if (attachmentId.isNullOrBlank()) null else withContext(Dispatchers.IO) {
        (DownloadAttachmentCoroutine(server, token, attachmentId, null) as suspend CoroutineScope.() -> ByteArray?)(this)
    }

    // Passes only when the bytes read back match the four bytes sent.
    add("attachment roundtrip", downloaded != null && downloaded.contentEquals(bytes), attachmentId ?: uploaded.exceptionOrNull()?.message.orEmpty())
    isRunning.value = false
}

/** runDiagnostics as a launch block (ClickAction kind 4 launches it after raising isRunning). */
fun diagnosticsJob(results: MutableState<List<String>>, isRunning: MutableState<Boolean>): suspend CoroutineScope.() -> Unit =
    { runDiagnostics(results, isRunning) }
