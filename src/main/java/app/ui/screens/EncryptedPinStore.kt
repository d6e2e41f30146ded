package app.ui.screens

import android.content.Context
import app.chat2.SessionStore

/** The lock screen's PIN check against the hash that SessionStore.setPin keeps in the encrypted session prefs. */
object EncryptedPinStore {
    fun verifyPin(context: Context, pin: String): Boolean {
        SessionStore.init(context)
        // As in submitPin: without a stored hash every PIN is accepted (the lock screen can also be
        // opened from the chat list when no PIN was set).
        val storedHash = SessionStore.prefs?.getString("pin_hash", null)
        return storedHash == null || storedHash == SessionStore.hashPin(pin)
    }
}
