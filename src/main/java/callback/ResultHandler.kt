package callback

import androidx.biometric.BiometricPrompt
import result.OperationResult

/** BiometricPrompt.AuthenticationCallback under the name ResultCallback uses: a successful authentication goes to onResult. */
abstract class ResultHandler : BiometricPrompt.AuthenticationCallback() {
    abstract fun onResult(result: OperationResult)

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onResult(result)
}
