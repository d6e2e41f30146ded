/*
 * Tests the in-app update path against a StubServer. The first test calls AppUpdateProvider
 * directly: checkForUpdate reads what the server publishes, download checks the file against its
 * sha256 and reports progress, and install opens a PackageInstaller session. Its status broadcast
 * is then fed back into InstallResultReceiver with each status. The second test signs in, launches
 * MainActivity and polls its appState until the router shows Screen.UPDATE. Each test starts the
 * server itself, and it is shut down afterwards.
 */
package app.ui.screens

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.chat.Screen
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import chat.onyx.app.MainActivity
import java.time.Duration
import app.chat2.download
import chat.onyx.app.InstallResultReceiver
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * J33: a newer build published on the server is offered, downloaded, checked against its sha256
 * and handed to the package installer; InstallResultReceiver handles the installer's answer.
 */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = stubs.server.StubServer()

    @After fun stop() = server.shutdown()

    @Test fun newerVersionIsOfferedDownloadedCheckedAndInstalled() {
        val base = server.start()
        // With nothing published, no update is offered; a build with versionCode 224 is expected
        // not to be offered either.
        assertNull(runBlocking { AppUpdateProvider.checkForUpdate(base) })
        server.publishApk(ByteArray(64) { it.toByte() }, 224, "2.2.4")
        assertNull(runBlocking { AppUpdateProvider.checkForUpdate(base) })

        // A patterned 300 000-byte file, so any altered or cut-off byte fails assertArrayEquals.
        val apkBytes = ByteArray(300_000) { (it * 31).toByte() }
        server.publishApk(apkBytes, 225, "2.2.5", "Быстрее; Надёжнее")
        val info = runBlocking { AppUpdateProvider.checkForUpdate(base) }!!
        assertEquals(225, info.versionCode)
        assertEquals(apkBytes.size.toLong(), info.size)

        // A file that does not match the published sha256 is refused.
        assertTrue(info.copy(sha256 = "0".repeat(64)).download(context) { _, _ -> }.isFailure)

        val progress = mutableListOf<Int>()
        // progress gathers every percentage reported; the last one must be 100.
        val apk = runBlocking { AppUpdateProvider.download(context, info) { progress += it } }
        assertArrayEquals(apkBytes, apk.readBytes())
        assertEquals(100, progress.last())

        val app = context as Application
        AppUpdateProvider.install(context, apk)
        // Idling the main looper lets the install work run, so its broadcast is recorded.
        ShadowLooper.idleMainLooper()
        // The session reports to InstallResultReceiver, naming the file it installs.
        val report = shadowOf(app).broadcastIntents.single { it.component?.className == InstallResultReceiver::class.java.name }
        assertEquals(apk.absolutePath, report.getStringExtra("extra_apk_path"))
        // Drains the activities started so far, so each later nextStartedActivity is one the
        // receiver started.
        while (shadowOf(app).nextStartedActivity != null) Unit

        // The installer's answers, as it fills them into that intent.
        val receiver = InstallResultReceiver()
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // On PENDING_USER_ACTION the receiver starts the confirm intent carried in EXTRA_INTENT.
        receiver.onReceive(context, Intent(report).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm))
        assertEquals(confirm.action, shadowOf(app).nextStartedActivity.action)

        receiver.onReceive(context, Intent(report).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
        // On success it starts an activity in the app's own package.
        assertEquals(context.packageName, shadowOf(app).nextStartedActivity.component?.packageName)

        // A failure other than the user's abort falls back to the system installer screen.
        receiver.onReceive(context, Intent(report).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE))
        // On STATUS_FAILURE it opens the APK through ACTION_VIEW with the package-archive type and
        // a content: URI.
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/vnd.android.package-archive", view.type)
        assertEquals("content", view.data?.scheme)
    }

    @Test fun runningAppOffersTheNewerVersionOnTheChatList() {
        val base = server.start()
        server.createUser("bob", "password1")
        server.publishApk(ByteArray(64) { it.toByte() }, 225, "2.2.5")
        SessionStore.prefs = null
        SessionStore.init(context)
        SessionStore.prefs!!.edit().putString("server", base).putBoolean("server_fallback", false).putString("media_cdn", "").commit()
        SessionStore.selectServer()
        SessionStore.set(OnyxApiClient.login(base, "bob", "password1"))
        val app = ActivityScenario.launch(MainActivity::class.java)
        var shown: Screen? = null
        // Polls for up to 10 s: each pass runs 100 ms of main-looper time, sleeps 20 ms of real
        // time and reads the current screen.
        val end = System.currentTimeMillis() + 10_000
        while (shown != Screen.UPDATE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            app.onActivity { shown = it.appState.screen.value }
        }
        assertEquals(Screen.UPDATE, shown)
        app.close()
    }
}
