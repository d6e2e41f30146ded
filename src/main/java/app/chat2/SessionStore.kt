package app.chat2

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import android.content.Context
import android.content.SharedPreferences
import java.security.MessageDigest
import kotlinx.coroutines.flow.MutableSharedFlow
import org.json.JSONObject

/**
 * Singleton для хранения токена сессии и адреса сервера.
 */
object SessionStore {
    @Volatile
    private var cachedServer: String? = null
    @JvmField
    var prefs: SharedPreferences? = null

    /** The outbox's plain preferences ("onyx_outbox"), set by MainActivity. */
    @JvmField
    var outboxPrefs: SharedPreferences? = null

    /** Call events from the socket ("call.ended", "call.gone") for the call screen. */
    class CallEvent(val type: String, val callId: String?)

    @JvmField
    val wsCalls = MutableSharedFlow<CallEvent>(extraBufferCapacity = 16)

    private val trustedServers = setOf(
        "https://legacy-one.example",
        "https://legacy-two.example",
        "https://203.0.113.10.sslip.io"
    )
    private val fallbackServers = listOf(
        "https://main.example",
        "https://203.0.113.10.sslip.io"
    )

    @JvmStatic
    fun init(context: Context) {
        // Later calls are ignored once prefs exists. Before init, every getter returns its
        // default.
        if (prefs != null) return
        val keyBuilder = MasterKey.Builder(context)
        keyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        prefs = EncryptedSharedPreferences.create(
            context,
            "onyx_session",
            keyBuilder.build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    @JvmStatic fun getToken(): String? = prefs?.getString("token", null)
    @JvmStatic fun getRole(): String = prefs?.getString("role", "user") ?: "user"
    @JvmStatic fun getUserId(): String? = prefs?.getString("user_id", null)
    @JvmStatic fun getUsername(): String? = prefs?.getString("username", null)
    @JvmStatic fun isLockEnabled(): Boolean = prefs?.getBoolean("lock_enabled", false) ?: false

    // The same values as properties, for the callers that read them that way.
    val token: String? @JvmName("token") get() = getToken()
    val role: String @JvmName("role") get() = getRole()
    val userId: String? @JvmName("userId") get() = getUserId()
    val username: String? @JvmName("username") get() = getUsername()
    val serverUrl: String @JvmName("serverUrl") get() = getServerUrl()
    val activeServer: String @JvmName("activeServer") get() = getActiveServer()

    /** Stores the session from a login answer: token and user (id, role, username). */
    @JvmStatic
    fun set(data: JSONObject) {
        val user = data.optJSONObject("user")
        prefs?.edit()
            ?.putString("token", data.optString("token"))
            ?.putString("role", user?.optString("role") ?: "user")
            ?.putString("user_id", user?.optString("id"))
            ?.putString("username", user?.optString("username"))
            ?.apply()
    }

    @JvmStatic
    fun isPinLocked(): Boolean {
        // A value of 0 or any past time means unlocked.
        val lockedUntil = prefs?.getLong("pin_locked_until", 0L) ?: 0L
        return System.currentTimeMillis() < lockedUntil
    }

    @JvmStatic
    fun getPinLockRemainingMillis(): Long {
        val lockedUntil = prefs?.getLong("pin_locked_until", 0L) ?: 0L
        // For example, locked until 10000 at time 7500 gives 2500. After expiry it gives 0, never
        // a negative number.
        return (lockedUntil - System.currentTimeMillis()).coerceAtLeast(0)
    }

    @JvmStatic
    fun resetPinState() {
        prefs?.edit()
            ?.putInt("pin_failures", 0)
            ?.putLong("pin_locked_until", 0L)
            ?.apply()
    }

    @JvmStatic
    fun resetPinLock() = resetPinState()

    /** Counts a wrong PIN; the fifth in a row locks the PIN for 30 s. */
    @JvmStatic
    fun incrementPinAttempts() {
        val failures = (prefs?.getInt("pin_failures", 0) ?: 0) + 1
        val editor = prefs?.edit() ?: return
        editor.putInt("pin_failures", failures)
        if (failures >= 5) editor.putLong("pin_locked_until", System.currentTimeMillis() + 30000L)
        editor.apply()
    }

    @JvmStatic
    fun hashPin(pin: String): String = sha256Hex(pin)

    /** Stores the PIN's hash (never the PIN) and turns the lock on. */
    @JvmStatic
    fun setPin(pin: String) {
        prefs?.edit()?.putString("pin_hash", hashPin(pin))?.putBoolean("lock_enabled", true)?.apply()
        resetPinState()
    }

    @JvmStatic
    fun setLockEnabled(enabled: Boolean) {
        prefs?.edit()?.putBoolean("lock_enabled", enabled)?.apply()
    }

    @JvmStatic
    fun getServerUrl(): String {
        // If prefs is missing or has no saved value, this falls back to the default.
        val saved = prefs?.getString("server", "https://main.example")
            ?: "https://main.example"
        // A saved server from trustedServers is replaced by the default one
        if (saved !in trustedServers) return saved
        return "https://main.example"
    }

    @JvmStatic
    fun getActiveServer(): String = cachedServer ?: getServerUrl()

    /** The server chosen earlier, or a fresh choice (network: call off the main thread). */
    @JvmStatic
    fun loadServer(key: String): String = cachedServer ?: selectServer()

    /**
     * Base of the media CDN tried before the server for attachments. The "media_cdn" setting
     * replaces it; a blank setting skips the CDN.
     */
    @JvmStatic
    fun getMediaCdn(): String = prefs?.getString("media_cdn", null) ?: "https://files.example"

    // Caches and returns the first candidate whose /api/version request succeeds. The
    // "server_fallback" setting set to false leaves only the saved server.
    @JvmStatic
    fun selectServer(): String {
        val fallbacks = if (prefs?.getBoolean("server_fallback", true) == false) emptyList() else fallbackServers
        val candidates = (fallbacks + listOf(getServerUrl()))
            .map { it.trimEnd('/') }
            .filter { !it.isBlank() }
            .distinct()

        for (candidate in candidates) {
            // runCatching turns any thrown error into a skip to the next candidate.
            val result = runCatching { OnyxApiClient.getJson("$candidate/api/version", null) }
            if (result.isSuccess) {
                // Because cachedServer is @Volatile, other threads calling getActiveServer see
                // this write.
                cachedServer = candidate
                return candidate
            }
        }

        // If every candidate fails, getActiveServer falls back to the saved URL.
        cachedServer = null
        return getServerUrl()
    }

    @JvmStatic
    fun setRole(value: String) {
        prefs?.edit()?.putString("role", value)?.apply()
    }

    @JvmStatic
    fun setUserId(userId: String?) {
        prefs?.edit()?.putString("user_id", userId)?.apply()
    }

    @JvmStatic
    fun setUsername(username: String?) {
        prefs?.edit()?.putString("username", username)?.apply()
    }

    @JvmStatic
    fun clearSession() {
        // This removes every stored key, including pin state, the server and the identity hash.
        prefs?.edit()?.clear()?.apply()
    }

    @JvmStatic
    fun clear(context: Context) = clearSession()

    @JvmStatic
    fun isIdentityMatching(): Boolean {
        val key = EndToEndCrypto.keyStore?.getString("public", null) ?: return false
        val hash = sha256OrNull(key)
        // A blank or absent public key never matches.
        return hash != null && hash == prefs?.getString("identity_sent_hash", null)
    }

    @JvmStatic
    fun storeIdentityHash() {
        val key = EndToEndCrypto.keyStore?.getString("public", null) ?: return
        val hash = sha256OrNull(key)
        prefs?.edit()?.putString("identity_sent_hash", hash)?.apply()
    }

    @JvmStatic
    fun sha256OrNull(value: String): String? = if (value.isBlank()) null else
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun sha256Hex(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
}
