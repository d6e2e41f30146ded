/*
 * Runs an update check on the IO dispatcher and maps its Result into UI state. A success whose
 * UpdateInfo has versionCode above 224 gives AVAILABLE, any other success gives NONE, and a
 * failure gives ERROR. StatusLoader wraps the same call as a suspend function of a CoroutineScope.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import app.chat2.UpdateInfo
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadUpdateStatus(
    item: String,
    info: MutableState<UpdateInfo?>,
    status: MutableState<UpdateState>
) {
    val result = withContext(Dispatchers.IO) {
        (RequestCoroutine(item, null) as suspend CoroutineScope.() -> Result<UpdateInfo?>)(this)
    }
    if (result.isSuccess) {
        val update = result.getOrNull()
        // Every success overwrites info, so a null result clears an earlier UpdateInfo. A failure
        // leaves info as it was.
        info.value = update
        // Example: versionCode 225 gives AVAILABLE, while 224 or a null update gives NONE.
        status.value = if (update != null && update.versionCode > 224) UpdateState.AVAILABLE else UpdateState.NONE
    }
    if (result.isFailure) {
        status.value = UpdateState.ERROR
    }
}

/** The update check ScreenActionHandler launches: [loadUpdateStatus] as a coroutine body. */
internal class StatusLoader(
    private val item: String,
    private val info: MutableState<UpdateInfo?>,
    private val status: MutableState<UpdateState>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the check runs on the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) = loadUpdateStatus(item, info, status)
}
