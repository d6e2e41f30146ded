package app.ui.screens

import androidx.compose.runtime.MutableState
import data.ApiClient
import data.ApiException
import app.chat2.SessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginSubmitter(
    private val usernameState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val onSuccess: () -> Unit,
    private val errorState: MutableState<String?>
) {
    suspend fun submit(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO) {
            ApiClient.login(
                usernameState.value.trim(),
                passwordState.value,
                SessionStore.getServerUrl()
            )
        }
        // Loading is cleared before either outcome is handled, so both success and failure end it.
        loadingState.value = false
        result.onSuccess { data ->
            SessionStore.prefs?.edit()?.apply {
                putString("token", data.optString("token"))
                apply()
            }
            // The stored username is trimmed and lowercased, while the login request sent it only
            // trimmed.
            SessionStore.setUsername(usernameState.value.trim().lowercase())
            // A missing user object makes the role default to "user" and the user id null.
            SessionStore.setRole(data.optJSONObject("user")?.optString("role") ?: "user")
            SessionStore.setUserId(data.optJSONObject("user")?.optString("id"))
            // Push registration failures must not block the login.
            runCatching {
                val tok = android.support.v4.media.session.b_2.C()
                // A blank push token skips registration.
                if (!tok.isBlank()) {
                    ApiClient.registerPushSubscription(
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
                // 401 means bad credentials and 403 a blocked account. Other ApiException codes
                // show a generic server error, and any other error means no connection.
                error is ApiException && error.code == 401 -> "Неверный username или пароль"
                error is ApiException && error.code == 403 -> "Аккаунт заблокирован"
                error is ApiException -> "Ошибка сервера ${error.code}"
                else -> "Нет связи с сервером"
            }
        }
    }
}
