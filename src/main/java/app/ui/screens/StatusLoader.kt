package app.ui.screens

import androidx.compose.runtime.MutableState
import app.chat2.UpdateInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadUpdateStatus(
    item: String,
    info: MutableState<UpdateInfo?>,
    status: MutableState<UpdateState>
) {
    val result = withContext(Dispatchers.IO) {
        RequestCoroutine(item)
    }
    if (result.isSuccess) {
        val update = result.getOrNull()
        info.value = update
        status.value = if (update != null && update.versionCode > 224) UpdateState.AVAILABLE else UpdateState.NONE
    }
    if (result.isFailure) {
        status.value = UpdateState.ERROR
    }
}
