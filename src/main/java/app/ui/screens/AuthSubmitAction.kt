/*
 * Sends the auth request with the email, username and password on the IO dispatcher, then clears
 * the loading flag. On success it stores the token, username, role and user id, tries to upload
 * the identity key, and calls onSuccess. On failure it turns the error into a message in
 * errorMessage.
 */
package app.ui.screens

import app.chat2.EndToEndCrypto
import androidx.compose.runtime.MutableState
import androidx.core.content.edit
import app.chat2.OnyxApiClient
import app.chat2.ApiException
import app.chat2.SessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthSubmitAction(
    private val email: MutableState<String>,
    private val username: MutableState<String>,
    private val password: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val onSuccess: () -> Unit,
    private val errorMessage: MutableState<String?>
) {
    suspend fun submit() {
        val result = withContext(Dispatchers.IO, AuthRequestBlock(email, username, password))
        // Runs after withContext returns to the caller's context, and before either branch, so
        // loading is cleared on both success and failure.
        loading.value = false
        result.onSuccess { response ->
            SessionStore.prefs?.edit { putString("token", response.optString("token")) }
            SessionStore.setUsername(username.value)
            // The "user" default applies only when the user object is absent. A user object
            // without a role gives the empty string from optString.
            SessionStore.setRole(response.optJSONObject("user")?.optString("role") ?: "user")
            SessionStore.setUserId(response.optJSONObject("user")?.optString("id"))
            // Failures of the identity key upload are ignored.
            runCatching {
                val pubKey = EndToEndCrypto.ownPublicKey()
                if (!pubKey.isBlank()) {
                    // Uses the token from this response and the active server. The upload is
                    // skipped when the public key is blank.
                    OnyxApiClient.uploadIdentityKey(SessionStore.getActiveServer(), response.optString("token"), pubKey)
                }
            }
            onSuccess()
        }.onFailure { error ->
            errorMessage.value = when {
                // The specific codes 409 and 422 are checked before the general ApiException case.
                // Any other error type gets the no-connection message.
                error is ApiException && error.code == 409 -> "Username уже занят"
                error is ApiException && error.code == 422 -> "Код недействителен или username занят"
                error is ApiException -> "Ошибка сервера ${error.code}"
                else -> "Нет связи с сервером"
            }
        }
    }
}
