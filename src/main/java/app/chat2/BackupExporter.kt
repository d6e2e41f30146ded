/*
 * Pulls the chat list from the server, fetches each chat's full message history page by page,
 * decrypts every message with EndToEndCrypto and collects the results into one JSON document
 * grouped by chat. That document is encrypted with AES-GCM under a key derived from the passphrase
 * and a fresh salt. It is wrapped in a JSON envelope of base64 salt, IV and ciphertext and written
 * to the given Uri. Everything runs inside runCatching, so a missing session, a network, crypto or
 * I/O error comes back as a failed Result. On success the Result holds the number of messages
 * written.
 */
package app.chat2

import android.content.Context
import android.net.Uri

import java.security.SecureRandom
import java.util.Base64

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

import org.json.JSONArray
import org.json.JSONObject

/**
 * Exports chat history (decrypted) to a passphrase-encrypted backup file.
 * Format: { "format":"onyx-backup-v1", "salt", "iv", "data" } — AES-256-GCM.
 */
class BackupExporter(
    private val context: Context,
    private val uri: Uri,
    private val passphrase: String,
) {
    fun export(): Result<Int> = runCatching {
        val token = SessionStore.getToken() ?: throw IllegalStateException("no session")
        val server = SessionStore.getActiveServer()

        val chatsResp = OnyxApiClient.getChats(server, token)
        // A response without a "chats" array yields a backup with no chats rather than a failure.
        val chats = chatsResp.optJSONArray("chats") ?: JSONArray()

        val backup = JSONObject()
            .put("exported_at", System.currentTimeMillis())
            .put("username", SessionStore.getUsername() ?: "")

        var total = 0
        val exported = JSONArray()
        for (i in 0 until chats.length()) {
            // Entries that are not JSON objects are skipped.
            val chat = chats.optJSONObject(i) ?: continue
            val chatId = chat.optString("id")
            // Pages of 24, each before the oldest message of the last, until a page comes back
            // short; older pages go in front, so the whole history stays oldest first.
            val msgs = ArrayList<JSONObject>()
            do {
                // The first request has a null beforeTs; each later one passes the id of the
                // oldest message held so far, which is msgs.first() because pages are prepended.
                val msgResp = OnyxApiClient.getMessages(SessionStore.getActiveServer(), token, chatId, beforeTs = msgs.firstOrNull()?.optString("id"), limit = 24)
                // A response without a "messages" array ends paging but keeps the pages already
                // fetched.
                val page = msgResp.optJSONArray("messages") ?: break
                // Example: pages of 24, 24 and 7 give 55 messages in three requests. If a chat
                // holds exactly 48, a third request is made and returns an empty page.
                msgs.addAll(0, (0 until page.length()).mapNotNull { page.optJSONObject(it) })
            } while (page.length() == 24)
            val arr = JSONArray()
            for (msg in msgs) {
                val cipher = msg.optString("ciphertext")
                // Messages with blank ciphertext, or whose decryption returns null, are skipped
                // silently and are not counted in total.
                if (cipher.isBlank()) continue
                val payload = EndToEndCrypto.decrypt(cipher) ?: continue
                arr.put(
                    JSONObject()
                        .put("at", msg.optString("sent_at"))
                        .put("mine", msg.optString("sender_id") == SessionStore.getUserId())
                        .put("payload", payload)
                )
                total++
            }
            // The chat name is the username of the first member whose id differs from the current
            // user. It falls back to a fixed string when there is no members array, no other
            // member or no username.
            exported.put(
                JSONObject().put("id", chatId).put(
                    "name", chat.optJSONArray("members")?.let { members ->
                        (0 until members.length()).mapNotNull { members.optJSONObject(it) }
                            .firstOrNull { it.optString("id") != SessionStore.getUserId() }
                            ?.optString("username", "Диалог")
                    } ?: "Диалог"
                ).put("messages", arr)
            )
        }

        backup.put("chats", exported)

        val plain = backup.toString().toByteArray(Charsets.UTF_8)
        // A new random salt and a 12-byte IV are drawn on every export, so no key and IV pair is
        // ever reused across backups.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }

        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        // 120,000 PBKDF2 iterations and a 256-bit key; a reader must use the same salt, count and
        // length to derive the key again.
        val spec = PBEKeySpec(passphrase.toCharArray(), salt, 120_000, 256)
        val key = SecretKeySpec(factory.generateSecret(spec).encoded, "AES")

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        // The GCM output is the ciphertext with the 128-bit authentication tag appended, and
        // "data" stores both together.
        val encrypted = cipher.doFinal(plain)

        val out = JSONObject()
            .put("format", "onyx-backup-v1")
            .put("salt", Base64.getEncoder().encodeToString(salt))
            .put("iv", Base64.getEncoder().encodeToString(iv))
            .put("data", Base64.getEncoder().encodeToString(encrypted))

        // The file is opened only after encryption succeeds, so any earlier failure leaves it
        // untouched. A null stream becomes a failed Result.
        context.contentResolver.openOutputStream(uri)?.use {
            it.write(out.toString().toByteArray(Charsets.UTF_8))
        } ?: throw IllegalStateException("cannot open file")

        total
    }
}
