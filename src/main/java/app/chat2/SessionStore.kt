package app.chat2

import W1.D_2
import e2.b_2
import android.content.Context
import java.security.MessageDigest

/**
 * Singleton для хранения токена сессии и адреса сервера.
 */
object SessionStore {
    @Volatile
    private var cachedServer: String? = null
    private var prefs: b_2? = null

    private val trustedServers = setOf(
        "https://legacy-one.example",
        "https://legacy-two.example",
        "https://203.0.113.10.sslip.io"
    )
    private val fallbackServers = listOf(
        "https://main.example",
        "https://203.0.113.10.sslip.io"
    )

    fun init(context: Context) {
        // Later calls are ignored once prefs exists. Before init, every getter returns its
        // default.
        if (prefs != null) return
        val keyBuilder = D_2(context)
        keyBuilder.i()
        prefs = b_2.a(
            context,
            "onyx_session",
            keyBuilder.a()
        )
    }

    fun getToken(): String? = prefs?.getString("token", null)
    fun getRole(): String = prefs?.getString("role", "user") ?: "user"
    fun getUserId(): String? = prefs?.getString("user_id", null)
    fun getUsername(): String? = prefs?.getString("username", null)
    fun isLockEnabled(): Boolean = prefs?.getBoolean("lock_enabled", false) ?: false

    fun isPinLocked(): Boolean {
        // A value of 0 or any past time means unlocked.
        val lockedUntil = prefs?.getLong("pin_locked_until", 0L) ?: 0L
        return System.currentTimeMillis() < lockedUntil
    }

    fun getPinLockRemainingMillis(): Long {
        val lockedUntil = prefs?.getLong("pin_locked_until", 0L) ?: 0L
        // For example, locked until 10000 at time 7500 gives 2500. After expiry it gives 0, never
        // a negative number.
        return (lockedUntil - System.currentTimeMillis()).coerceAtLeast(0)
    }

    fun resetPinState() {
        prefs?.edit()
            ?.putInt("pin_failures", 0)
            ?.putLong("pin_locked_until", 0L)
            ?.apply()
    }

    fun getServerUrl(): String {
        // If prefs is missing or has no saved value, this falls back to the default.
        val saved = prefs?.getString("server", "https://main.example")
            ?: "https://main.example"
        // A saved server from trustedServers is replaced by the default one
        if (saved !in trustedServers) return saved
        return "https://main.example"
    }

    fun getActiveServer(): String = cachedServer ?: getServerUrl()

    // Caches and returns the first candidate whose /api/version request succeeds
    fun selectServer(): String {
        val candidates = (fallbackServers + listOf(getServerUrl()))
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

    fun setRole(value: String) {
        prefs?.edit()?.putString("role", value)?.apply()
    }

    fun setUserId(userId: String?) {
        prefs?.edit()?.putString("user_id", userId)?.apply()
    }

    fun setUsername(username: String?) {
        prefs?.edit()?.putString("username", username)?.apply()
    }

    fun clearSession() {
        // This removes every stored key, including pin state, the server and the identity hash.
        prefs?.edit()?.clear()?.apply()
    }

    fun isIdentityMatching(): Boolean {
        val key = android.support.v4.media.session.b_2.a_3?.getString("public", null) ?: return false
        val hash = sha256OrNull(key)
        // A blank or absent public key never matches.
        return hash != null && hash == prefs?.getString("identity_sent_hash", null)
    }

    fun storeIdentityHash() {
        val key = android.support.v4.media.session.b_2.a_3?.getString("public", null) ?: return
        val hash = sha256OrNull(key)
        prefs?.edit()?.putString("identity_sent_hash", hash)?.apply()
    }

    fun sha256OrNull(value: String): String? = if (value.isBlank()) null else
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }

    fun sha256Hex(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
}
