package app.ui.screens

import android.content.Context
import android.net.Uri
import app.chat2.EndToEndCrypto
import androidx.test.core.app.ApplicationProvider
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import java.io.File
import java.util.Base64
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J32: the history backup ProfileScreen writes opens with its passphrase and with no other. */
@RunWith(RobolectricTestRunner::class)
class HistoryBackupTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = stubs.server.StubServer()

    @After fun stop() = server.shutdown()

    private fun open(file: File, passphrase: String): JSONObject {
        val backup = JSONObject(file.readText())
        assertEquals("onyx-backup-v1", backup.getString("format"))
        val b64 = Base64.getDecoder()
        val spec = PBEKeySpec(passphrase.toCharArray(), b64.decode(backup.getString("salt")), 120_000, 256)
        val key = SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded, "AES")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, b64.decode(backup.getString("iv"))))
        return JSONObject(String(cipher.doFinal(b64.decode(backup.getString("data"))), Charsets.UTF_8))
    }

    @Test fun backupDecryptsWithItsPassphraseOnly() {
        val base = server.start()
        server.createUser("alice", "password1")
        server.createUser("bob", "password2")
        SessionStore.init(context)
        SessionStore.prefs!!.edit().putString("server", base).putBoolean("server_fallback", false).commit()
        val bob = OnyxApiClient.login(base, "bob", "password2")
        val bobToken = bob.getString("token")
        val bobCode = OnyxApiClient.getContactCode(base, bobToken).getString("contact_code")
        SessionStore.set(OnyxApiClient.login(base, "alice", "password1"))
        val aliceToken = SessionStore.getToken()!!
        val request = OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests", JSONObject().put("code", bobCode).toString(), aliceToken)
        val requestId = request.optJSONObject("request")?.optString("id") ?: request.getString("id")
        val chatId = OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests/$requestId/accept", null, bobToken).getString("chat_id")

        // Bob's install has its own key; Alice's app encrypts to it (the sender can open her own messages).
        EndToEndCrypto.keyStore = context.getSharedPreferences("device_bob", Context.MODE_PRIVATE)
        EndToEndCrypto.setUpKeys(context)
        val bobKey = EndToEndCrypto.ownPublicKey()
        EndToEndCrypto.keyStore = null
        EndToEndCrypto.setUpKeys(context)
        for (text in listOf("первое", "второе")) {
            OnyxApiClient.sendTextMessage(base, aliceToken, chatId, EndToEndCrypto.encrypt(bobKey, """{"t":"text","text":"$text"}""")!!, null, null)
        }

        val file = File(context.cacheDir, "onyx-backup.json")
        // The document the system's create-document picker hands back (the picker is the host's part).
        val document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Aonyx-backup.json")
        shadowOf(context.contentResolver).registerOutputStream(document, file.outputStream())
        val status = runBlocking { HistoryExport.export(context, document, "correct horse") }
        assertEquals("Сохранено сообщений: 2", status)

        val chat = open(file, "correct horse").getJSONArray("chats").getJSONObject(0)
        assertEquals("bob", chat.getString("name"))
        val messages = chat.getJSONArray("messages")
        assertEquals("первое", JSONObject(messages.getJSONObject(0).getString("payload")).getString("text"))
        assertEquals(true, messages.getJSONObject(1).getBoolean("mine"))
        assertThrows(AEADBadTagException::class.java) { open(file, "wrong horse") }

        // A history longer than one page of 24 is exported whole, oldest first.
        for (n in 3..30) OnyxApiClient.sendTextMessage(base, aliceToken, chatId, EndToEndCrypto.encrypt(bobKey, """{"t":"text","text":"$n"}""")!!, null, null)
        shadowOf(context.contentResolver).registerOutputStream(document, file.outputStream())
        assertEquals("Сохранено сообщений: 30", runBlocking { HistoryExport.export(context, document, "correct horse") })
        val all = open(file, "correct horse").getJSONArray("chats").getJSONObject(0).getJSONArray("messages")
        assertEquals("первое", JSONObject(all.getJSONObject(0).getString("payload")).getString("text"))
        assertEquals("30", JSONObject(all.getJSONObject(29).getString("payload")).getString("text"))
    }
}
