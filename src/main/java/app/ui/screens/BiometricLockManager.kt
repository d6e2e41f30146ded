package app.ui.screens

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Biometric unlock for the lock screen (the prompt needs a FragmentActivity). */
object BiometricLockManager {
    // Same prompt as the keypad's fingerprint key in ActionHandler; null when it cannot be shown.
    private fun prompt(activity: FragmentActivity, callback: BiometricCallback): BiometricPrompt? = runCatching {
        val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
        prompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle("Onyx")
                .setSubtitle("Разблокировка")
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                .setNegativeButtonText("Отмена")
                .build()
        )
        prompt
    }.getOrNull()

    /** The fingerprint key: onUnlocked runs on success; an error or cancel changes nothing. */
    fun authenticate(activity: FragmentActivity, onUnlocked: () -> Unit) {
        prompt(activity, BiometricCallback(onUnlocked, mutableStateOf(null), 0))
    }

    /**
     * The automatic attempt when the lock screen opens (after 400 ms, as UnlockDialogEffect):
     * true once biometrics unlock; false without enrolled biometrics, on an error or a cancel.
     */
    suspend fun tryAutoUnlock(activity: FragmentActivity): Boolean {
        delay(400)
        val auth = BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
        if (auth != BiometricManager.BIOMETRIC_SUCCESS) return false
        val authState: MutableState<Any?> = mutableStateOf(false)
        return suspendCancellableCoroutine { cont ->
            val prompt = prompt(activity, BiometricCallback({ if (cont.isActive) cont.resume(authState.value == true) }, authState, 1))
            if (prompt == null) cont.resume(false) else cont.invokeOnCancellation { prompt.cancelAuthentication() }
        }
    }
}
