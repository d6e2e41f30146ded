package app.ui.screens

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import app.chat2.EndToEndCrypto
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.app.ActivityOptionsCompat
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import app.chat2.OnyxApiClient
import app.chat2.PhoenixSocket
import app.chat2.SessionStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.util.DataSource
import stubs.server.StubServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** The picked files' types (content://media.test/<path>?mime=<type>); their bytes are registered with the shadow resolver. */
class PickedFiles : ContentProvider() {
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = uri.getQueryParameter("mime")
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** The device's recorder on a recording too short to keep: stop() throws, as MediaRecorder's does then. */
@Implements(android.media.MediaRecorder::class)
class ShortRecordingShadow : ShadowMediaRecorder() {
    @Implementation override fun stop() {
        stopped += this
        throw RuntimeException("stop failed")
    }

    companion object { val stopped = ArrayList<ShadowMediaRecorder>() }
}

/**
 * Media in chats (J18-J22) against the stand-in server: alice and bob share a chat, each with
 * their own key store; the picker is answered by a test registry (the device's part).
 */
@RunWith(RobolectricTestRunner::class)
class ChatMediaTest : ChatScreenDriver() {
    private var nextPick: Uri? = null
    private val asked = ArrayList<String>()
    private val picks = object : ActivityResultRegistryOwner {
        override val activityResultRegistry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                // A permission request is answered "granted", as the user would; a pick with nextPick.
                if (input == android.Manifest.permission.RECORD_AUDIO) { asked += input; dispatchResult(requestCode, true) }
                else dispatchResult(requestCode, nextPick)
            }
        }
    }

    @Composable
    override fun Content(peer: String) =
        CompositionLocalProvider(LocalActivityResultRegistryOwner provides picks) { ChatScreen(peer, chatId, false, {}, {}) }

    private fun mediaOf(user: String, index: Int): JSONObject {
        become(user)
        return JSONObject(EndToEndCrypto.decrypt(serverMessages(user).getJSONObject(index).optString("ciphertext"))!!)
    }

    private fun pick(file: File, mime: String) = Uri.parse("content://media.test${file.path}?mime=$mime").also {
        shadowOf(context.contentResolver).registerInputStreamSupplier(it) { file.inputStream() }
    }

    private fun hasImage(description: String) = nodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }

    // ── Jobs ───────────────────────────────────────────────────────

    /** J18: a picked picture and a picked file go out encrypted and open, checked, at the peer. */
    @Test fun pickedImageAndFileReachThePeerDecrypted() {
        Robolectric.setupContentProvider(PickedFiles::class.java, "media.test")
        val png = File(context.filesDir, "pick.png")
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        png.writeBytes(ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        val text = File(context.filesDir, "notes.txt").apply { writeText("секретный файл ".repeat(40)) }

        open("alice", "bob")
        nextPick = pick(png, "image/png")
        click("🖼")
        waitFor("the picture message") { serverMessages("alice").length() == 1 && !texts().contains("Отправка файла…") }
        nextPick = pick(text, "text/plain")
        click("📎")
        waitFor("the file message") { serverMessages("alice").length() == 2 && !texts().contains("Отправка файла…") }

        val image = mediaOf("alice", 0)
        val file = mediaOf("alice", 1)
        assertEquals("image", image.optString("t"))
        assertEquals("image/jpeg", image.optString("mime"))
        assertEquals("file", file.optString("t"))
        assertEquals("text/plain", file.optString("mime"))
        // What the server keeps is the IV and ciphertext, not the file.
        val stored = OnyxApiClient.downloadAttachment(base, token("bob"), file.optString("id"))
        assertEquals(12 + text.length() + 16, stored.size.toLong())
        assertFalse(String(stored, Charsets.ISO_8859_1).contains("файл"))

        File(context.cacheDir, "media").deleteRecursively()
        open("bob", "alice")
        waitFor("the picture and the file at bob") { hasImage("photo.jpg") && texts().any { it.startsWith("📄 file.") && it.contains(" КБ") } }
        // Media without text shows no text bubble (a clickable MessageRow around an empty text).
        assertEquals(0, nodes().count { it.text() == "" && it.parent?.config?.getOrNull(SemanticsActions.OnClick) != null })
        val received = File(File(context.cacheDir, "media"), file.optString("id"))
        assertArrayEquals(text.readBytes(), received.readBytes())
        val picture = BitmapFactory.decodeFile(File(File(context.cacheDir, "media"), image.optString("id")).path)
        assertNotNull(picture)
        assertEquals(64, picture.width)
    }

    /** alice picks a picture in her chat with bob, it is sent, and a tap on it opens it full screen. */
    private fun sendPictureAndOpenItFullScreen() {
        Robolectric.setupContentProvider(PickedFiles::class.java, "media.test")
        val png = File(context.filesDir, "pick.png")
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFCC3366.toInt()) }
        png.writeBytes(ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        open("alice", "bob")
        nextPick = pick(png, "image/png")
        click("🖼")
        waitFor("the picture in the chat") { serverMessages("alice").length() == 1 && hasImage("photo.jpg") }
        clickNode { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("photo.jpg") == true }
        waitFor("the full-screen picture") { texts() == listOf("Нажмите, чтобы закрыть") }
    }

    /** J19: the media browser's tabs and grid, the pager and the full-screen view of a picture. */
    @Test fun mediaBrowserShowsTabsGridPagerAndFullScreen() {
        // A tap on the picture opens it full screen; a tap closes it.
        sendPictureAndOpenItFullScreen()
        click("Нажмите, чтобы закрыть")
        waitFor("the chat again") { texts().contains("🗂") }
        click("🗂")
        waitFor("the browser's tabs") { texts().containsAll(listOf("Медиа", "Кружки 0", "Голосовые 0", "Медиа 1")) }
        click("Медиа 1")
        waitFor("the media grid") { hasImage("photo.jpg") }
        clickNode { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("photo.jpg") == true }
        waitFor("the pager at the picture") { texts().contains("1 / 1") }
        click("✕")
        waitFor("the browser again") { texts().contains("Медиа 1") }
        click("✕")
        waitFor("the chat again") { texts().contains("🗂") }
    }

    /** Touches on the screen's compose view: one event with a finger at each of points. */
    private fun touch(action: Int, down: Long, vararg points: Pair<Float, Float>) {
        val view = (screen!!.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0)
        val props = Array(points.size) { i -> android.view.MotionEvent.PointerProperties().apply { id = i; toolType = android.view.MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(points.size) { i -> android.view.MotionEvent.PointerCoords().apply { x = points[i].first; y = points[i].second; pressure = 1f; size = 1f } }
        val now = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, now, action, points.size, props, coords, 0, 0, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0))
        idle(16)
    }

    /** Two fingers on a horizontal line through (x, y), moved from spread apart to spread apart. */
    private fun pinch(x: Float, y: Float, spread: Float, to: Float) {
        val down = android.os.SystemClock.uptimeMillis()
        val second = android.view.MotionEvent.ACTION_POINTER_DOWN or (1 shl android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        touch(android.view.MotionEvent.ACTION_DOWN, down, x - spread to y)
        touch(second, down, x - spread to y, x + spread to y)
        for (step in 1..10) {
            val r = spread + (to - spread) * step / 10
            touch(android.view.MotionEvent.ACTION_MOVE, down, x - r to y, x + r to y)
        }
        touch(android.view.MotionEvent.ACTION_POINTER_UP or (1 shl android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), down, x - to to y, x + to to y)
        touch(android.view.MotionEvent.ACTION_UP, down, x - to to y)
    }

    /** One finger from (x, y) down by dy. */
    private fun drag(x: Float, y: Float, dy: Float) {
        val down = android.os.SystemClock.uptimeMillis()
        touch(android.view.MotionEvent.ACTION_DOWN, down, x to y)
        for (step in 1..15) touch(android.view.MotionEvent.ACTION_MOVE, down, x to y + dy * step / 15)
        touch(android.view.MotionEvent.ACTION_UP, down, x to y + dy)
    }

    /**
     * J19: the full-screen picture zooms with a pinch (a drag then pans it and does not close it);
     * pinched back to 1x, a pull down closes it.
     */
    @Test fun fullScreenPictureZoomsAndPullsDownToClose() {
        sendPictureAndOpenItFullScreen()
        val root = nodes().first().boundsInRoot
        val (x, y) = root.center.x to root.center.y
        pinch(x, y, 30f, 120f)
        drag(x, y - 100f, 200f)
        idle(300)
        assertEquals(listOf("Нажмите, чтобы закрыть"), texts())
        pinch(x, y, 120f, 15f)
        drag(x, y - 100f, 200f)
        waitFor("the chat again") { texts().contains("🗂") }
    }

    /** J21: holding the mic button past 200 ms records (the shadow recorder), releasing sends a voice message bob opens. */
    @Test fun heldMicButtonSendsAVoiceMessage() {
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        open("alice", "bob")
        holdMic()
        waitFor("the voice message") { serverMessages("alice").length() == 1 && !texts().contains("Отправка файла…") }
        val voice = mediaOf("bob", 0)
        assertEquals("voice", voice.optString("t"))
        assertEquals("audio/mp4", voice.optString("mime"))
        assertEquals("voice.m4a", voice.optString("name"))
    }

    /**
     * J21: held without the microphone permission, the mic button asks for it; once it is granted,
     * recording starts and its seconds count. The next hold goes on with that recording (no second
     * recorder over it) and its release sends it.
     */
    @Test fun grantedMicPermissionStartsRecording() {
        shadowOf(context as android.app.Application).denyPermissions(android.Manifest.permission.RECORD_AUDIO)
        open("alice", "bob")
        // Held still: the button asks when the finger lifts, and the grant comes after it.
        press("🎤", held = true, still = true)
        assertEquals(listOf(android.Manifest.permission.RECORD_AUDIO), asked)
        waitFor("the recording") { texts().contains("● Запись 0:00 ← отмена") }
        waitFor("two seconds counted") { texts().contains("● Запись 0:02 ← отмена") }
        assertTrue(app.util.RecorderStore.recordingFile!!.exists())
        assertEquals(0, serverMessages("alice").length())
        holdMic()
        waitFor("the voice message") { serverMessages("alice").length() == 1 && !texts().contains("Отправка файла…") }
        assertFalse(texts().any { it.startsWith("● Запись") })
        assertEquals(1, context.cacheDir.listFiles()!!.count { it.name.startsWith("voice") && it.name.endsWith(".m4a") })
    }

    /** J19: a received video shows a player in the chat; a tap on it gives an ExoPlayer the decrypted file. */
    @Test fun receivedVideoPlaysInTheChat() {
        Robolectric.setupContentProvider(PickedFiles::class.java, "media.test")
        val video = File(context.filesDir, "clip.mp4").apply { writeBytes(ByteArray(8) + "ftypisom".toByteArray() + ByteArray(2000) { it.toByte() }) }
        open("alice", "bob")
        nextPick = pick(video, "video/mp4")
        click("📎")
        waitFor("the video message") { serverMessages("alice").length() == 1 && !texts().contains("Отправка файла…") }
        val sent = mediaOf("alice", 0)
        assertEquals("video", sent.optString("t"))

        File(context.cacheDir, "media").deleteRecursively()
        open("bob", "alice")
        fun players(v: android.view.View): List<PlayerView> =
            if (v is PlayerView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { players(g.getChildAt(it)) } }.orEmpty()
        val root = screen!!.get().findViewById<ViewGroup>(android.R.id.content)!!
        waitFor("the video's player at bob") { players(root).size == 1 }
        val view = players(root).single()
        // A finger taps the tile where its player view is.
        val compose = (root.getChildAt(0) as ViewGroup).getChildAt(0)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val origin = IntArray(2).also { compose.getLocationInWindow(it) }
        val (x, y) = (at[0] - origin[0] + view.width / 2f) to (at[1] - origin[1] + view.height / 2f)
        val down = android.os.SystemClock.uptimeMillis()
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
            compose.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0).also { it.source = android.view.InputDevice.SOURCE_TOUCHSCREEN })
            idle(30)
        }
        waitFor("the player") { view.player != null }
        val player = view.player as ExoPlayer
        val decrypted = File(File(context.cacheDir, "media"), sent.optString("id"))
        assertEquals(Uri.fromFile(decrypted), player.currentMediaItem!!.localConfiguration!!.uri)
        assertArrayEquals(video.readBytes(), decrypted.readBytes())
        assertTrue(player.playWhenReady)
    }

    /** J21: bob taps the play control of alice's voice message: it plays from the decrypted file. */
    @Test fun receivedVoiceMessagePlaysWhenTapped() {
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        // The device's part: the media player knows the file as a 3 s clip.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        val created = ArrayList<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> created += shadow }
        open("alice", "bob")
        holdMic()
        waitFor("the voice message") { serverMessages("alice").length() == 1 && !texts().contains("Отправка файла…") }
        val voice = mediaOf("bob", 0)

        File(context.cacheDir, "media").deleteRecursively()
        open("bob", "alice")
        fun control(description: String) = nodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }
        waitFor("the voice player") { control("Играть") }
        clickNode { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Играть") == true }
        waitFor("playback") { control("Пауза") }
        val playing = created.last()
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.state)
        assertEquals(DataSource.toDataSource(File(File(context.cacheDir, "media"), voice.optString("id")).absolutePath), playing.dataSource)
        // At its end the control shows play again.
        waitFor("the end of the clip") { control("Играть") }
    }

    /** J21: a recording too short for the device to stop (its stop() throws) still frees the recorder. */
    @Test @Config(shadows = [ShortRecordingShadow::class])
    fun aRecorderThatFailsToStopIsReleased() {
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        open("alice", "bob")
        holdMic()
        waitFor("the recorder released") { ShortRecordingShadow.stopped.singleOrNull()?.state == ShadowMediaRecorder.STATE_RELEASED }
    }

    /** Presses the mic button for more than 200 ms, then lets go. */
    private fun holdMic() = press("🎤", held = true)
}
