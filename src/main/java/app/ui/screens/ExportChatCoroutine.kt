/*
 * Exports a chat backup to the chosen uri on the IO dispatcher and then writes a status text. On
 * success the status reports the saved message count, and on failure it shows a fixed error text.
 */
package app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.chat2.BackupExporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExportChatCoroutine(private val context: Context, private val uri: Uri, private val chatIdState: MutableState<String?>, private val statusState: MutableState<String?>) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = run()

  suspend fun run() {
    // The state holds the passphrase; a null one is exported as empty.
    val result: Result<Int> = withContext(Dispatchers.IO) { BackupExporter(context, uri, chatIdState.value.orEmpty()).export() }
    // A failure's exception is dropped and only the fixed text is kept.
    val status = result.fold(onSuccess = { "Сохранено сообщений: $it" }, onFailure = { "Ошибка экспорта" })
    // The status is set on the caller's dispatcher after the IO work ends.
    statusState.value = status
  }
}
