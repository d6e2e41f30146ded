/*
 * Applies one fixed change to a shared state, chosen by actionId. Ids 1–3 and 8 set it to true, 6,
 * 7 and 9 to false, and 4 to null. Id 0 writes a text crypto self-test result, and id 5 toggles a
 * MediaPlayer held in the state. Any other id flips a number: 0 becomes 1, and any non-zero value
 * such as 5 becomes 0. The cast throws if the value is null or not a Number.
 */
package app.ui.screens

import android.media.MediaPlayer
import app.chat2.EndToEndCrypto
import androidx.compose.runtime.MutableState

class StateAction(private val state: MutableState<Any?>, private val actionId: Int) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> {
                // Self-test: encrypt a probe value and check that it decrypts back
                val plain = EndToEndCrypto.ownPublicKey()
                // A blank key stops the test early, and the text carries EndToEndCrypto.lastError.
                if (plain.isBlank()) {
                    state.value = "FAIL: ключ не создан (${EndToEndCrypto.lastError})"
                } else {
                    val encrypted = EndToEndCrypto.encrypt(plain)
                    // A null result from encrypt is reported as a failure without attempting to
                    // decrypt.
                    if (encrypted == null) {
                        state.value = "FAIL encrypt: ${EndToEndCrypto.lastError}"
                    } else {
                        val decrypted = EndToEndCrypto.decrypt(encrypted)
                        // Only the exact decrypted string "self-test" counts as success. Any other
                        // result is shown inside the failure text.
                        state.value = if (decrypted == "self-test") "OK: encrypt/decrypt работают" else "FAIL decrypt: $decrypted"
                    }
                }
            }
            1 -> state.value = true
            2 -> state.value = true
            3 -> state.value = true
            4 -> state.value = null
            5 -> {
                // A null state does nothing. Otherwise a playing player is paused and a stopped
                // one is started.
                val player = state.value as MediaPlayer?
                if (player != null) {
                    if (player.isPlaying) player.pause() else player.start()
                }
            }
            6 -> state.value = false
            7 -> state.value = false
            8 -> state.value = true
            9 -> state.value = false
            // Toggles between 0 and 1
            else -> state.value = if ((state.value as Number).toInt() == 0) 1 else 0
        }
    }
}
