/*
 * Moves the export onto the IO dispatcher and maps its outcome to text.
 */
package app.ui.screens

import android.content.Context
import android.net.Uri
import app.chat2.BackupExporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** ProfileScreen's name for [BackupExporter]; returns the status line it shows. */
object HistoryExport {
    /**
     * On success the exporter's returned value is put into the message; any failure, whatever its
     * cause, gives one fixed message.
     */
    suspend fun export(context: Context, uri: Uri, passphrase: String): String =
        withContext(Dispatchers.IO) { BackupExporter(context, uri, passphrase).export() }
            .fold(onSuccess = { "Сохранено сообщений: $it" }, onFailure = { "Ошибка экспорта" })
}
