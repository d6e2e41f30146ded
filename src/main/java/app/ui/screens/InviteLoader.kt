/*
 * Fetches the owner's invites on the IO dispatcher and, on success, replaces the list state with
 * UI rows; on failure the list is left unchanged.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import kotlinx.coroutines.withContext

internal class InviteLoader(
    private val invitesState: MutableState<List<AdminInviteUi>>,
    private val token: String,
) {
    suspend fun load() {
        val result = withContext(Dispatchers.IO, FetchOwnerInvites(token, null) as suspend CoroutineScope.() -> Result<JSONObject>)
        result.onSuccess { object_ ->
            val array = object_.optJSONArray("invites")
            invitesState.value = if (array == null) {
                emptyList()
            } else {
                val list = ArrayList<AdminInviteUi>()
                // Entries that are not objects are skipped. A valid invite is free. Otherwise a
                // non-blank used_by means used, so valid false with used_by "x" gives "использован
                // @x", and anything else is expired. A missing array gives an empty list.
                for (i in 0 until array.length()) {
                    val invite = array.optJSONObject(i) ?: continue
                    val valid = invite.optBoolean("valid", false)
                    val usedBy = invite.optString("used_by", "")
                    val status = if (valid) "свободен" else if (usedBy.isNotBlank()) "использован @$usedBy" else "истёк"
                    list.add(AdminInviteUi(invite.optString("code"), status, valid))
                }
                list
            }
        }
    }
}
