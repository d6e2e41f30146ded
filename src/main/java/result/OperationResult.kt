package result

/** A successful biometric authentication (ResultCallback's name for it). */
typealias OperationResult = androidx.biometric.BiometricPrompt.AuthenticationResult
