/*
 * Looks up update info only when none is known yet and publishes both the info and a status. On
 * failure it sets a fixed error message and the ERROR status, and the info is left unchanged.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import app.chat2.UpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StatusRefresher(
    private val current: UpdateInfo?,
    private val token: String,
    private val inviteState: MutableState<UpdateInfo?>,
    private val statusState: MutableState<UpdateState>,
    private val errorMessage: MutableState<String?>,
) {
    suspend fun refresh() {
        if (current != null) return
        val result = withContext(Dispatchers.IO, RemoteLookupCoroutine(token, null) as suspend CoroutineScope.() -> Result<UpdateInfo?>)
        result.onSuccess {
            inviteState.value = it
            statusState.value = when {
                it == null -> UpdateState.NONE
                // Only a version code above 224 counts as AVAILABLE: 225 gives AVAILABLE, while
                // 224 or no info gives NONE.
                it.versionCode > 224 -> UpdateState.AVAILABLE
                else -> UpdateState.NONE
            }
        }
        result.onFailure { errorMessage.value = "Нет связи с сервером обновлений"; statusState.value = UpdateState.ERROR }
    }
}
