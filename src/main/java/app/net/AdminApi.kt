package app.net

import androidx.compose.runtime.mutableStateOf
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import app.ui.screens.AdminChatUi
import app.ui.screens.AdminInviteUi
import app.ui.screens.AdminUserUi
import app.ui.screens.FetchOwnerChats
import app.ui.screens.InviteCreator
import app.ui.screens.InviteLoader
import app.ui.screens.LoadUsersTask
import app.ui.screens.fetchStats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

/**
 * The owner API as the admin panes call it (/api/owner/...). The lists come through the panes'
 * loaders and keep what a failed load leaves: an empty list.
 */
object AdminApi {
    @Suppress("UNCHECKED_CAST")
    suspend fun users(token: String): List<AdminUserUi> {
        val users = mutableStateOf<Any?>(emptyList<AdminUserUi>())
        coroutineScope { LoadUsersTask(users, token).load(this) }
        return users.value as List<AdminUserUi>
    }

    /** Title: the members; meta: how many messages and attachments the chat holds. */
    @Suppress("UNCHECKED_CAST")
    suspend fun chats(): List<AdminChatUi> {
        val result = coroutineScope { (FetchOwnerChats(2, null) as suspend CoroutineScope.() -> Any?).invoke(this) as Result<JSONObject> }
        val arr = result.getOrNull()?.optJSONArray("chats") ?: return emptyList()
        return List(arr.length()) { arr.optJSONObject(it) }.filterNotNull().map { c ->
            val members = c.optJSONArray("members")
            val names = List(members?.length() ?: 0) { "@" + members?.optJSONObject(it)?.optString("username").orEmpty() }
            AdminChatUi(
                c.optString("id"),
                names.joinToString(" · "),
                "сообщений: ${c.optInt("message_count")} · вложений: ${c.optInt("attachment_count")}",
                c.optString("type") == "secret",
            )
        }
    }

    suspend fun invites(token: String): List<AdminInviteUi> {
        val invites = mutableStateOf<List<AdminInviteUi>>(emptyList())
        InviteLoader(invites, token).load()
        return invites.value
    }

    /** POST /api/owner/invites for 30 days; the new code, or the request's exception. */
    suspend fun createInvite(token: String): String? =
        InviteCreator(token).create().getOrThrow().optJSONObject("invite")?.optString("code")

    /** DELETE /api/owner/invites/{code}; a failure comes back as a failed Result. */
    fun deleteInvite(token: String, code: String): Result<JSONObject> = runCatching {
        OnyxApiClient.sendRequest("DELETE", "${SessionStore.getActiveServer()}/api/owner/invites/$code", null, token)
    }

    /** GET /api/owner/stats; null when it fails. */
    suspend fun status(): JSONObject? = fetchStats().getOrNull()
}
