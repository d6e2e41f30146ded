/*
 * Runs the login request on the IO dispatcher. On success it saves the token, normalised username,
 * role and user id into SessionStore, tries to upload the device's own identity key, then calls
 * onSuccess. The loading flag is cleared before either outcome is handled, and failures become a
 * user-facing message in errorState. The class is itself a suspend function of CoroutineScope, so
 * it can be passed directly as a coroutine block.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import app.chat2.OnyxApiClient
import app.chat2.ApiException
import app.chat2.EndToEndCrypto
import app.chat2.SessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import org.json.JSONObject

class LoginSubmitter(
    private val usernameState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val onSuccess: () -> Unit,
    private val errorState: MutableState<String?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /** ClickHandler launches the submitter itself as the coroutine's block. */
    override suspend fun invoke(scope: CoroutineScope) = submit(scope)

    @Suppress("UNCHECKED_CAST")
    suspend fun submit(scope: CoroutineScope) {
        // LoadCredentialsJob is given both input states and runs as the IO block, returning a
        // Result that wraps the response JSON.
        val result = withContext(Dispatchers.IO, LoadCredentialsJob(usernameState, passwordState, null) as suspend CoroutineScope.() -> Result<JSONObject>)
        loadingState.value = false
        result.onSuccess { data ->
            SessionStore.prefs?.edit()?.apply {
                putString("token", data.optString("token"))
                apply()
            }
            // The stored username is trimmed and lowercased, while the login request sent it as
            // typed.
            SessionStore.setUsername(usernameState.value.trim().lowercase())
            // Role falls back to "user" and the user id stays null when the response has no user
            // object.
            SessionStore.setRole(data.optJSONObject("user")?.optString("role") ?: "user")
            SessionStore.setUserId(data.optJSONObject("user")?.optString("id"))
            // Identity key upload failures must not block the login.
            runCatching {
                val tok = EndToEndCrypto.ownPublicKey()
                // A blank identity key skips the upload.
                if (!tok.isBlank()) {
                    OnyxApiClient.uploadIdentityKey(
                        SessionStore.getServerUrl(),
                        data.optString("token"),
                        tok
                    )
                }
            }
            onSuccess()
        }
        result.onFailure { error ->
            errorState.value = when {
                error is ApiException && error.code == 401 -> "Неверный username или пароль"
                error is ApiException && error.code == 403 -> "Аккаунт заблокирован"
                error is ApiException -> "Ошибка сервера ${error.code}"
                else -> "Нет связи с сервером"
            }
        }
    }
}
