/*
 * Checks a four-digit PIN against the stored hash and tracks failed attempts in SessionStore
 * prefs. A wrong PIN increments pin_failures, and reaching five failures sets pin_locked_until 30
 * seconds ahead. A correct PIN clears both values, sets error, waits 260 ms and calls onUnlocked.
 * While a lock is active, busy and lockedUntil carry its remaining time.
 */
package app.ui.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.core.content.edit
import app.chat2.SessionStore
import kotlinx.coroutines.delay

internal suspend fun submitPin(
    onUnlocked: () -> Unit,
    pin: MutableState<String>,
    error: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    lockedUntil: MutableLongState,
    locked: MutableState<Boolean>
) {
    // A true error also blocks resubmission, because a correct PIN sets it before the unlock
    // delay.
    if (pin.value.length != 4 || error.value) {
        return
    }
    // While locked, the entry is discarded without being checked.
    if (SessionStore.isPinLocked()) {
        busy.value = true
        lockedUntil.longValue = SessionStore.getPinLockRemainingMillis()
        locked.value = false
        pin.value = ""
        return
    }
    val entered = pin.value
    // Without a stored hash every PIN is accepted
    val storedHash = SessionStore.prefs?.getString("pin_hash", null)
    val isValid = storedHash == null || storedHash == SessionStore.hashPin(entered)
    if (!isValid) {
        locked.value = true
        val failures = (SessionStore.prefs?.getInt("pin_failures", 0) ?: 0) + 1
        // Example: after 4 earlier failures the count becomes 5, so the deadline is now plus 30000
        // ms. Later failures also pass this test while the count stays uncleared.
        if (failures >= 5) {
            val until = System.currentTimeMillis() + 30000L
            SessionStore.prefs?.edit {
                putInt("pin_failures", failures)
                putLong("pin_locked_until", until)
            }
        } else {
            SessionStore.prefs?.edit { putInt("pin_failures", failures) }
        }
        if (SessionStore.isPinLocked()) {
            busy.value = true
            lockedUntil.longValue = SessionStore.getPinLockRemainingMillis()
        } else {
            // Without a lock, the wrong digits stay visible for 420 ms before the field is
            // cleared.
            delay(420L)
            pin.value = ""
        }
    } else {
        SessionStore.prefs?.edit {
            putInt("pin_failures", 0)
            putLong("pin_locked_until", 0L)
        }
        error.value = true
        delay(260L)
        onUnlocked()
    }
}
