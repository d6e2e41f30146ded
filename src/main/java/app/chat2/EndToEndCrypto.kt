package app.chat2

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.File
import java.io.InputStream
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The app's end-to-end key manager.
 *
 * Each install has an X25519 identity key pair; the public key is the 32 raw bytes in Base64 (44
 * characters), uploaded as identity_key. encrypt(peerKey, text) encrypts for one peer: the AES-256-GCM key
 * comes from X25519(own private, peer public) through HKDF-SHA256, and the envelope names both
 * public keys, so the sender and the peer can both open it with decrypt(). The owner envelope is the same
 * thing for the owner's public key (GET /api/owner/public-key), opened by the owner's app.
 *
 * Envelope: "e1.<from>.<to>.<iv>.<ciphertext>", each part Base64; "e1.<from>.<to>" is the
 * associated data, so a changed key, IV or ciphertext fails to open.
 */
object EndToEndCrypto {
    /** The key store: "public" (own public key), "private" (PKCS#8) and "local" (cache key). */
    @JvmField
    var keyStore: SharedPreferences? = null

    /** The last error, for the diagnostics screen. */
    @JvmField
    var lastError: String? = null

    private const val PREFIX = "e1"
    // DER header of an X.509 X25519 public key; the raw key follows it.
    private val X509_HEADER = byteArrayOf(0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x6e, 0x03, 0x21, 0x00)
    private val random = SecureRandom()

    /** Opens the key store and creates the identity key pair on first use. */
    @JvmStatic
    @Synchronized
    fun setUpKeys(context: Context) {
        try {
            if (keyStore == null) {
                val masterKey = MasterKey.Builder(context.applicationContext)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build()
                keyStore = EncryptedSharedPreferences.create(
                    context.applicationContext,
                    "onyx_keys",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            }
            val store = keyStore ?: return
            if (store.getString("public", null).isNullOrBlank() || store.getString("private", null).isNullOrBlank()) {
                val generator = KeyPairGenerator.getInstance("XDH")
                generator.initialize(255)
                val pair = generator.generateKeyPair()
                val raw = pair.public.encoded.copyOfRange(X509_HEADER.size, X509_HEADER.size + 32)
                store.edit()
                    .putString("public", encode(raw))
                    .putString("private", encode(pair.private.encoded))
                    .commit()
            }
        } catch (e: Exception) {
            lastError = "keys: ${e.message ?: e.javaClass.simpleName}"
        }
    }

    /** Own public key, or "" before setUpKeys has made one. */
    @JvmStatic
    fun ownPublicKey(): String = keyStore?.getString("public", null) ?: ""

    /** Encrypts text for the holder of peerKey (a peer's or the owner's public key); null on error. */
    @JvmStatic
    @JvmOverloads
    fun encrypt(peerKey: String, text: String = "self-test"): String? = try {
        val from = ownPublicKey()
        if (from.isBlank()) throw IllegalStateException("no own key")
        val to = encode(decode(peerKey.trim()))
        val iv = ByteArray(12).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, messageKey(to, from, to), GCMParameterSpec(128, iv))
        cipher.updateAAD("$PREFIX.$from.$to".toByteArray(Charsets.UTF_8))
        val ct = cipher.doFinal(text.toByteArray(Charsets.UTF_8))
        "$PREFIX.$from.$to.${encode(iv)}.${encode(ct)}"
    } catch (e: Exception) {
        lastError = "encrypt: ${e.message ?: e.javaClass.simpleName}"
        null
    }

    /** Opens an envelope made by encrypt for or by this install; null when it is not one or does not open. */
    @JvmStatic
    fun decrypt(envelope: String): String? = try {
        val parts = envelope.trim().split('.')
        if (parts.size != 5 || parts[0] != PREFIX) throw IllegalArgumentException("not an envelope")
        val (_, from, to, iv, ct) = parts
        val own = ownPublicKey()
        val other = when (own) {
            to -> from
            from -> to
            else -> throw IllegalArgumentException("not for this key")
        }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, messageKey(other, from, to), GCMParameterSpec(128, decode(iv)))
        cipher.updateAAD("$PREFIX.$from.$to".toByteArray(Charsets.UTF_8))
        String(cipher.doFinal(decode(ct)), Charsets.UTF_8)
    } catch (e: Exception) {
        lastError = "decrypt: ${e.message ?: e.javaClass.simpleName}"
        null
    }

    /**
     * Decrypts an attachment into file: the stream is a 12-byte IV and the AES-256-GCM ciphertext
     * under key (Base64, 32 bytes); checksum is the hex SHA-256 of the plain file (blank: not
     * checked). False, with no file left, when it does not open or does not match.
     */
    @JvmStatic
    fun decryptAttachment(key: String, checksum: String, stream: InputStream, file: File): Boolean = try {
        val data = stream.readBytes()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(decode(key), "AES"), GCMParameterSpec(128, data, 0, 12))
        val plain = cipher.doFinal(data, 12, data.size - 12)
        if (checksum.isNotBlank() && !hex(MessageDigest.getInstance("SHA-256").digest(plain)).equals(checksum.trim(), ignoreCase = true)) {
            throw IllegalStateException("checksum mismatch")
        }
        file.parentFile?.mkdirs()
        file.writeBytes(plain)
        true
    } catch (e: Exception) {
        lastError = "attachment: ${e.message ?: e.javaClass.simpleName}"
        file.delete()
        false
    }

    /**
     * The sender's side of decryptAttachment: encrypts the plain file into out as a 12-byte IV and the AES-256-GCM
     * ciphertext under a fresh key; returns the key (Base64 of 32 bytes) and the hex SHA-256 of
     * the plain file, or null on error.
     */
    @JvmStatic
    fun encryptAttachment(plain: File, out: File): Pair<String, String>? = try {
        val data = plain.readBytes()
        val key = ByteArray(32).also { random.nextBytes(it) }
        val iv = ByteArray(12).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        out.parentFile?.mkdirs()
        out.writeBytes(iv + cipher.doFinal(data))
        encode(key) to hex(MessageDigest.getInstance("SHA-256").digest(data))
    } catch (e: Exception) {
        lastError = "attachment: ${e.message ?: e.javaClass.simpleName}"
        null
    }

    /** Encrypts local data (the chat cache) with this install's own key: IV then ciphertext; null on error. */
    @JvmStatic
    fun encryptLocal(data: ByteArray): ByteArray? = try {
        val iv = ByteArray(12).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, localKey(), GCMParameterSpec(128, iv))
        iv + cipher.doFinal(data)
    } catch (e: Exception) {
        lastError = "local: ${e.message ?: e.javaClass.simpleName}"
        null
    }

    /** Opens what encryptLocal encrypted (IV then ciphertext) with this install's own key; null on error. */
    @JvmStatic
    fun readLocal(data: ByteArray): ByteArray? = try {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, localKey(), GCMParameterSpec(128, data, 0, 12))
        cipher.doFinal(data, 12, data.size - 12)
    } catch (e: Exception) {
        lastError = "local: ${e.message ?: e.javaClass.simpleName}"
        null
    }

    /** Writes data to file. */
    @JvmStatic
    fun writeFile(file: File, data: ByteArray) {
        file.writeBytes(data)
    }

    /** The diagnostics self-test: own key, encrypt to self, decrypt back. */
    @JvmStatic
    fun selfTest(): String {
        val own = ownPublicKey()
        if (own.isBlank()) return "FAIL: no key ($lastError)"
        val sealed = encrypt(own) ?: return "FAIL encrypt: $lastError"
        val opened = decrypt(sealed)
        return if (opened == "self-test") "OK" else "FAIL decrypt: $opened"
    }

    // HKDF-SHA256 (RFC 5869) of the X25519 secret; both public keys go into info.
    private fun messageKey(otherKey: String, from: String, to: String): SecretKeySpec {
        val agreement = KeyAgreement.getInstance("XDH")
        agreement.init(privateKey())
        agreement.doPhase(KeyFactory.getInstance("XDH").generatePublic(X509EncodedKeySpec(X509_HEADER + decode(otherKey))), true)
        val secret = agreement.generateSecret()
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec("onyx-e2e".toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val prk = mac.doFinal(secret)
        mac.init(SecretKeySpec(prk, "HmacSHA256"))
        val okm = mac.doFinal("$from.$to".toByteArray(Charsets.UTF_8) + byteArrayOf(1))
        return SecretKeySpec(okm, "AES")
    }

    private fun privateKey(): PrivateKey {
        val encoded = keyStore?.getString("private", null) ?: throw IllegalStateException("no own key")
        return KeyFactory.getInstance("XDH").generatePrivate(PKCS8EncodedKeySpec(decode(encoded)))
    }

    @Synchronized
    private fun localKey(): SecretKeySpec {
        val store = keyStore ?: throw IllegalStateException("no key store")
        val saved = store.getString("local", null)
        val key = if (saved != null) decode(saved) else ByteArray(32).also {
            random.nextBytes(it)
            store.edit().putString("local", encode(it)).commit()
        }
        return SecretKeySpec(key, "AES")
    }

    private fun encode(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)
    private fun decode(text: String): ByteArray = Base64.getDecoder().decode(text)
    private fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
