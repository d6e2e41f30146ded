/*
 * Builds a column of four admin actions for one user: reset password, block or unblock, grant or
 * revoke admin, and delete. Each action hands its own handler the same user, token, coroutine
 * scope, the three shared states and the refresh callback. The user's fields choose only the
 * wording of two labels.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope

@Composable
fun UsersPaneContent(
    token: String,
    user: AdminUserUi,
    scope: CoroutineScope,
    onRefresh: () -> Unit,
    busyState: MutableState<AdminUserUi?>,
    signOutState: MutableState<Boolean>,
    showDeleteState: MutableState<String?>
) {
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        AdminScreen.SheetAction(
            icon = Icons.Rounded.Key,
            label = "Сбросить пароль",
            onClick = { resetUserPassword(user, busyState, token, scope, signOutState, showDeleteState, onRefresh) }
        )
        AdminScreen.SheetAction(
            icon = Icons.Rounded.Lock,
            label = if (user.active) "Заблокировать" else "Разблокировать",
            onClick = { toggleUserActive(user, busyState, token, scope, signOutState, showDeleteState, onRefresh) }
        )
        AdminScreen.SheetAction(
            icon = Icons.Rounded.Shield,
            label = if (user.role == "owner") "Снять админа" else "Сделать админом",
            onClick = { toggleUserAdmin(user, busyState, token, scope, signOutState, showDeleteState, onRefresh) }
        )
        // The delete action also sets danger = true, which no other action here passes.
        AdminScreen.SheetAction(
            icon = Icons.Rounded.Delete,
            label = "Удалить пользователя",
            danger = true,
            onClick = { deleteUser(user, busyState, token, scope, signOutState, showDeleteState, onRefresh) }
        )
    }
}
