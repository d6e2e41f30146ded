/*
 * Downloads an update on the IO dispatcher and mirrors its progress as a 0–100 percent in Compose
 * state. It then publishes either the downloaded file with READY, or an error message with
 * DOWNLOAD_ERROR.
 */
package app.ui.screens

import android.content.Context
import app.chat2.UpdateInfo
import app.chat2.download
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun DownloadUpdateAction(
        context: Context,
        repository: UpdateInfo,
        progress: androidx.compose.runtime.MutableIntState,
        file: androidx.compose.runtime.MutableState<File?>,
        state: androidx.compose.runtime.MutableState<UpdateState>,
        error: androidx.compose.runtime.MutableState<String?>
    ) {
        val result: Result<File> = withContext(Dispatchers.IO) {
            // Percent is done*100/total, clamped to 0–100; for example done 512 of total 2048
            // gives 25. While total is 0 or negative, progress is left unchanged.
            repository.download(context) { done, total ->
                if (total > 0) progress.intValue = (done * 100 / total).toInt().coerceIn(0, 100)
            }
        }
        // Only one branch runs. On success the file is stored before the state flips to READY.
        result.onSuccess {
            file.value = it
            state.value = UpdateState.READY
        }
        result.onFailure {
            error.value = "Не удалось скачать обновление"
            state.value = UpdateState.DOWNLOAD_ERROR
        }
    }
