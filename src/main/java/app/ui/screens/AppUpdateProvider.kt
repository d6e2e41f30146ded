package app.ui.screens

import android.content.Context
import app.chat2.ApkUpdater
import app.chat2.UpdateInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** What UpdateScreen asks of [ApkUpdater]. */
object AppUpdateProvider {
    /** The server's release if it is newer than this build (224), else null. */
    suspend fun checkForUpdate(serverUrl: String): UpdateInfo? =
        withContext(Dispatchers.IO) { ApkUpdater.fetchLatestVersion(serverUrl) }?.takeIf { it.versionCode > 224 }

    suspend fun download(context: Context, info: UpdateInfo, onProgress: (Int) -> Unit): File =
        withContext(Dispatchers.IO) { ApkUpdater.downloadUpdate(context, info, onProgress) }

    fun install(context: Context, apk: File) = ApkUpdater.installWithSession(context, apk)
}
