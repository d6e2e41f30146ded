package chat.onyx.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.util.Log
import android.widget.Toast
import app.chat2.ApkUpdater
import java.io.File

/**
 * Receives the package installer's session result (see [ApkUpdater]).
 *
 * STATUS_SUCCESS -> the app was updated; bring it back up. Any other failure -> hand the
 * APK to the ordinary installer as a fallback, unless the user aborted or the file is gone.
 */
class InstallResultReceiver : BroadcastReceiver() {
    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        // A missing EXTRA_STATUS reads as -1, which matches no case below and so takes the failure
        // branch.
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -1)
        val message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
        val apkPath = intent.getStringExtra("extra_apk_path")
        Log.d("OnyxInstall", "install status=$status message=$message apk=$apkPath")

        when (status) {
            PackageInstaller.STATUS_SUCCESS -> {
                Toast.makeText(context, "Onyx обновлён", Toast.LENGTH_LONG).show()
                // Bring the updated app back to the foreground.
                val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity, and then nothing is started.
                if (launcher != null) {
                    // A receiver's context is not an Activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(launcher)
                }
            }
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                // The installer needs the user's confirmation: show its prompt.
                @Suppress("DEPRECATION")
                val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                if (confirm != null) {
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(confirm)
                }
            }
            else -> {
                // FAILURE_ABORTED means the user cancelled the prompt: no fallback then.
                val aborted = status == PackageInstaller.STATUS_FAILURE_ABORTED
                val apk = apkPath?.let { File(it) }
                // The fallback needs the path extra and a file still on disk. Otherwise the toast
                // shows the installer's message, or the numeric status when there is no message.
                if (!aborted && apk != null && apk.exists()) {
                    // A failed fallback launch is only logged, so onReceive still returns
                    // normally.
                    runCatching { ApkUpdater.viewApk(context, apk) }.onFailure {
                        Log.e("OnyxInstall", "fallback installer failed", it)
                    }
                } else {
                    Toast.makeText(
                        context, "Не удалось установить: ${message ?: status}", Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }
}
