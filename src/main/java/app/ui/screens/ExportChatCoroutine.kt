package app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.data.ApiClient

class ExportChatCoroutine(private val context: Context, private val uri: Uri, private val chatIdState: MutableState<String?>, private val statusState: MutableState<String?>) {
  suspend fun run() {
    // A null chat id is passed through unchanged.
    val result: Result<Int> = ApiClient.readUriContent(context, uri, chatIdState.value)
    // Success shows the count of saved messages. Any failure shows one generic message without its
    // cause.
    val status = result.fold(onSuccess = { "Сохранено сообщений: $it" }, onFailure = { "Ошибка экспорта" })
    statusState.value = status
  }
}
