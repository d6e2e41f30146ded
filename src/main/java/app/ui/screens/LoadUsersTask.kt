/*
 * Loads the admin user list on the IO dispatcher and, on success, stores it as a list of
 * AdminUserUi in usersState.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import app.chat2.SessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadUsersTask(
    private val usersState: MutableState<Any?>,
    private val username: String
) {
    suspend fun load(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO) {
            adminUsers(SessionStore.getToken() ?: "", SessionStore.getServerUrl())
        }
        result.onSuccess { json ->
            val arr = json.optJSONArray("users")
            // A response without a users array yields an empty list, and entries that are not JSON
            // objects are dropped by filterNotNull.
            val loaded = if (arr == null) {
                emptyList()
            } else {
                List(arr.length()) { i ->
                    arr.optJSONObject(i)
                }.filterNotNull().map { o ->
                    AdminUserUi(
                        id = o.optString("id"),
                        username = o.optString("username"),
                        role = o.optString("role", "user"),
                        chats = o.optInt("chats", 0),
                        active = o.optBoolean("is_active", true)
                    )
                }
            }
            // On failure nothing is written, so usersState keeps its previous value.
            usersState.value = loaded
        }
    }
}
