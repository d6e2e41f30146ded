/*
 * Biometric callback that, on successful authentication, sets the shared flag to true and then
 * calls onDone, whatever kind is.
 */
package app.ui.screens

import androidx.biometric.BiometricPrompt

class ResultCallback(
    private val onDone: () -> Unit,
    private val flag: androidx.compose.runtime.MutableState<Boolean>,
    private val kind: Int,
) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        when (kind) {
            // The flag is set first, so onDone already sees it as true.
            0 -> { flag.value = true; onDone() }
            else -> { flag.value = true; onDone() }
        }
    }
}
