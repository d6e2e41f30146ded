/*
 * After a short pause, shows a biometric prompt when the context is a FragmentActivity and the
 * device reports it can authenticate. Otherwise it does nothing. A successful scan clears
 * blockedState and then calls onCancel. An error calls onCancel and leaves the flag as it was.
 * LaunchedEffect(Unit) runs this once each time the composable enters composition.
 */
package app.ui.screens

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.delay

@Composable
private fun UnlockDialogEffect(
    context: Context,
    onCancel: () -> Unit,
    blockedState: androidx.compose.runtime.MutableState<Boolean>,
) {
    LaunchedEffect(Unit) {
        // The prompt opens 400 ms after the effect starts.
        delay(400)
        // BiometricPrompt needs a FragmentActivity. Any other context quietly skips the prompt.
        val activity = context as? FragmentActivity ?: return@LaunchedEffect
        val auth = BiometricManager.from(activity)
        if (auth.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) return@LaunchedEffect
        // runCatching swallows any exception from building or starting the prompt. In that case
        // blockedState stays unchanged and onCancel is not called.
        runCatching {
            val prompt = BiometricPrompt(
                activity,
                ContextCompat.getMainExecutor(activity),
                object : BiometricPrompt.AuthenticationCallback() {
                    // This also fires when the user taps the negative button or dismisses the
                    // prompt, so each of those paths ends in onCancel.
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        onCancel()
                    }
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        blockedState.value = false
                        onCancel()
                    }
                },
            )
            prompt.authenticate(
                BiometricPrompt.PromptInfo.Builder().apply {
                    setTitle("Onyx")
                    setDescription("Разблокировка")
                    // When device credentials are not among the allowed authenticators, the
                    // builder requires negative button text, which is set on the next line.
                    setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                    setNegativeButtonText("Отмена")
                }.build()
            )
        }
    }
}
