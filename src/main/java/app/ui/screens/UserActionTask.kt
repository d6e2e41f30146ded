/*
 * Runs admin actions on one user row. Each public function clears the open menu, builds its
 * request and passes it to `userAction`. `userAction` runs the request on the IO dispatcher inside
 * the caller's scope. On success it shows a confirmation and reloads the list; on failure it
 * stores a readable error. The caller's UI shares `busy` and `status`, and `busy` returns to false
 * after either outcome.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

private fun userAction(
    scope: kotlinx.coroutines.CoroutineScope,
    busy: MutableState<Boolean>,
    status: MutableState<String?>,
    reload: () -> Unit,
    block: suspend () -> Unit,
    okMessage: String,
) {
    // Both values are set before launching, so the UI shows the pending state and hides any old
    // message at once.
    busy.value = true
    status.value = null
    scope.launch {
        // Any exception from `block` becomes a status message instead of escaping the coroutine,
        // so the line that clears `busy` still runs.
        runCatching { withContext(Dispatchers.IO) { block() } }
            .onSuccess {
                status.value = okMessage
                // `reload` runs only after a successful request, back on the scope's own
                // dispatcher rather than IO.
                reload()
            }
            .onFailure { status.value = friendlyAdminError(it) }
        busy.value = false
    }
}

// Row actions of the admin user list: each closes the menu, then runs one request.

fun resetUserPassword(
    user: AdminUserUi,
    menuUser: MutableState<AdminUserUi?>,
    token: String,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    status: MutableState<String?>,
    reload: () -> Unit,
) {
    menuUser.value = null
    userAction(scope, busy, status, reload, { adminResetPassword(token, user) }, "Пароль сброшен")
}

fun toggleUserActive(
    user: AdminUserUi,
    menuUser: MutableState<AdminUserUi?>,
    token: String,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    status: MutableState<String?>,
    reload: () -> Unit,
) {
    menuUser.value = null
    // The body sends the opposite of the current flag: an active user is sent `is_active` false.
    val body = JSONObject().put("is_active", !user.isActive)
    userAction(scope, busy, status, reload, { adminUpdateUser(token, user, body) }, "Доступ обновлён")
}

fun toggleUserAdmin(
    user: AdminUserUi,
    menuUser: MutableState<AdminUserUi?>,
    token: String,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    status: MutableState<String?>,
    reload: () -> Unit,
) {
    menuUser.value = null
    // Only "owner" is turned into "user"; any other role, such as "user", becomes "owner".
    val body = JSONObject().put("role", if (user.role == "owner") "user" else "owner")
    userAction(scope, busy, status, reload, { adminUpdateUser(token, user, body) }, "Роль обновлена")
}

fun deleteUser(
    user: AdminUserUi,
    menuUser: MutableState<AdminUserUi?>,
    token: String,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    status: MutableState<String?>,
    reload: () -> Unit,
) {
    menuUser.value = null
    userAction(scope, busy, status, reload, { adminDeleteUser(token, user) }, "Пользователь удалён")
}
