/*
 * Switches EndToEndCrypto between three key stores by assigning its keyStore and rerunning
 * setUpKeys. Whichever store was installed last is the one that decrypt and ownPublicKey use.
 * setUp creates all three once, and the tests reinstall them to act as A, B or the owner. Messages
 * are encrypted to another install's key, read from the "public" entry of its store, and must open
 * only under that install. Attachments take a separate route: AES-GCM bytes with the IV in front,
 * checked against a SHA-256 hex digest.
 */
package app.chat2

import android.content.Context
import android.content.SharedPreferences
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.File
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * J11, J12, J35, J38: messages between two installs of the app, the owner envelope, and the
 * diagnostics self-test. Each install is the app's key manager over its own key store (user A's is
 * the real encrypted one that G opens; B's and the owner's are separate preference files).
 */
@RunWith(RobolectricTestRunner::class)
class EndToEndCryptoTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var userA: SharedPreferences
    private lateinit var userB: SharedPreferences
    private lateinit var owner: SharedPreferences

    /**
     * Returns the store setUpKeys left in place, so install(null) hands back A's own store for
     * later switches.
     */
    private fun install(store: SharedPreferences?): SharedPreferences {
        EndToEndCrypto.keyStore = store
        EndToEndCrypto.setUpKeys(context)
        return EndToEndCrypto.keyStore!!
    }

    @Before fun setUp() {
        SessionStore.init(context)
        userA = install(null)
        userB = install(context.getSharedPreferences("device_b", Context.MODE_PRIVATE))
        owner = install(context.getSharedPreferences("device_owner", Context.MODE_PRIVATE))
    }

    @Test fun messageFromAOpensForBAndTheOwnerEnvelopeForTheOwnerOnly() {
        val keyB = install(userB).getString("public", null)!!
        val keyOwner = install(owner).getString("public", null)!!
        install(userA)
        // The key A uploads (POST /api/keys/identity) is the one SessionStore remembers as sent.
        assertEquals(44, EndToEndCrypto.ownPublicKey().length)
        // The identity only matches after storeIdentityHash records the current key.
        assertFalse(SessionStore.isIdentityMatching())
        SessionStore.storeIdentityHash()
        assertTrue(SessionStore.isIdentityMatching())

        val payload = """{"t":"text","text":"привет, B"}"""
        val ciphertext = EndToEndCrypto.encrypt(keyB, payload)!!
        val envelope = EndToEndCrypto.encrypt(keyOwner, payload)!!
        // What the server stores holds no plain text.
        assertFalse(ciphertext.contains("привет") || envelope.contains("привет"))
        assertEquals(payload, EndToEndCrypto.decrypt(ciphertext)) // A reads its own sent message

        install(userB)
        assertEquals(payload, EndToEndCrypto.decrypt(ciphertext))
        assertNull(EndToEndCrypto.decrypt(envelope))

        install(owner)
        assertEquals(payload, EndToEndCrypto.decrypt(envelope))
        assertNull(EndToEndCrypto.decrypt(ciphertext))
    }

    @Test fun changedCiphertextDoesNotOpen() {
        val keyB = install(userB).getString("public", null)!!
        install(userA)
        // The ciphertext is split on '.'. Part 4 is a Base64 body, whose first byte gets its
        // lowest bit flipped before the parts are joined again.
        val parts = EndToEndCrypto.encrypt(keyB, "секрет")!!.split('.').toMutableList()
        val body = android.util.Base64.decode(parts[4], android.util.Base64.NO_WRAP)
        body[0] = (body[0].toInt() xor 1).toByte()
        parts[4] = android.util.Base64.encodeToString(body, android.util.Base64.NO_WRAP)

        install(userB)
        // Clearing lastError first means the non-null check below can only come from this decrypt.
        EndToEndCrypto.lastError = null
        assertNull(EndToEndCrypto.decrypt(parts.joinToString(".")))
        assertNotNull(EndToEndCrypto.lastError)
    }

    @Test fun diagnosticsSelfTestPassesAndAttachmentsOpenIntoAFile() {
        install(userA)
        // StateAction kind 0 and the diagnostics runner: A(own key) must open to "self-test".
        assertEquals("self-test", EndToEndCrypto.decrypt(EndToEndCrypto.encrypt(EndToEndCrypto.ownPublicKey())!!))

        // Fixed key bytes 0..31 and IV bytes 7..18. With a 128-bit tag, the 11 plaintext bytes
        // upload as 12 + 11 + 16 = 39 bytes, IV first.
        val key = ByteArray(32) { it.toByte() }
        val iv = ByteArray(12) { (it + 7).toByte() }
        val plain = "photo bytes".toByteArray()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        val uploaded = iv + cipher.doFinal(plain)
        // The digest is written as lowercase hex, two characters per byte.
        val sha = MessageDigest.getInstance("SHA-256").digest(plain).joinToString("") { "%02x".format(it) }
        val keyText = android.util.Base64.encodeToString(key, android.util.Base64.NO_WRAP)
        val file = File(context.cacheDir, "att.bin")

        assertTrue(EndToEndCrypto.decryptAttachment(keyText, sha, ByteArrayInputStream(uploaded), file))
        assertEquals("photo bytes", file.readText())
        // Every occurrence of the first hex character is swapped for another digit, so the digest
        // no longer matches. The failed open must also leave no file behind, including the one the
        // first call wrote.
        assertFalse(EndToEndCrypto.decryptAttachment(keyText, sha.replace(sha[0], if (sha[0] == '0') '1' else '0'), ByteArrayInputStream(uploaded), file))
        assertFalse(file.exists())
    }
}
