package app.ui.screens

import app.chat2.ApiException
import app.chat2.OnyxApiClient
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

// The owner's user requests under the names the admin panes call them; each request itself is one
// of the request classes (ResetPasswordCoroutine, DeleteUserCoroutine, FetchStatsCoroutine).

/** GET /api/owner/users; a failure comes back as a failed Result. */
fun adminUsers(token: String, server: String): Result<JSONObject> =
    runCatching { OnyxApiClient.getJson("$server/api/owner/users", token) }

/** POST /api/owner/users/{id}/reset_password; the server makes the new password. */
suspend fun adminResetPassword(token: String, user: AdminUserUi): Any? =
    (ResetPasswordCoroutine(token, user, null) as suspend () -> Any?).invoke()

/** DELETE /api/owner/users/{id}. */
suspend fun adminDeleteUser(token: String, user: AdminUserUi): Any? =
    (DeleteUserCoroutine(token, user, null) as suspend () -> Any?).invoke()

/** GET /api/owner/stats with the stored token. */
@Suppress("UNCHECKED_CAST")
suspend fun fetchStats(): Result<JSONObject> =
    coroutineScope { (FetchStatsCoroutine(2, null) as suspend CoroutineScope.() -> Any?).invoke(this) as Result<JSONObject> }

/** The status line for a failed admin action: the server's error text when it sent one. */
fun friendlyAdminError(t: Throwable): String = when (t) {
    is ApiException -> t.details ?: "Ошибка сервера (${t.code})"
    else -> t.message ?: "Нет связи с сервером"
}
