/*
 * Counts down a PIN lockout by polling SessionStore every 500 ms and writing the remaining
 * milliseconds into remainingMs. When that reaches zero, it clears the stored failure count and
 * deadline and resets the lockout, error and status states. It returns at once if lockout is false
 * when called.
 */
package app.ui.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.core.content.edit
import app.chat2.SessionStore
import kotlinx.coroutines.delay

internal suspend fun runPinLockout(
    lockout: MutableState<Boolean>,
    remainingMs: MutableLongState,
    error: MutableState<Boolean>,
    status: MutableState<String>
) {
    while (true) {
        if (lockout.value) {
            remainingMs.longValue = SessionStore.getPinLockRemainingMillis()
            if (remainingMs.longValue > 0) {
                delay(500L)
            } else {
                val until = SessionStore.prefs?.getLong("pin_locked_until", 0L) ?: 0L
                // The stored counters are cleared only after the wall clock has passed
                // pin_locked_until. A missing prefs object reads as 0, which counts as passed.
                if (System.currentTimeMillis() >= until) {
                    SessionStore.prefs?.edit {
                        putInt("pin_failures", 0)
                        putLong("pin_locked_until", 0L)
                    }
                }
                // The UI states are reset even when the prefs were left unchanged.
                lockout.value = false
                error.value = false
                status.value = ""
                break
            }
        } else {
            break
        }
    }
}
