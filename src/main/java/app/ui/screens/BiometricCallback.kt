package app.ui.screens

import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.MutableState

/**
 * Result of a biometric unlock prompt. authState becomes true on success and false on an error or
 * cancel. Mode 0 (the keypad's fingerprint key) runs onDone only on success, so a cancel leaves the
 * keypad as it was; mode 1 (the automatic attempt) runs it on both, to report the end.
 */
internal class BiometricCallback(
    private val onDone: () -> Unit,
    private val authState: MutableState<Any?>,
    private val mode: Int,
) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        authState.value = true
        onDone()
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        authState.value = false
        if (mode == 1) onDone()
    }
}
