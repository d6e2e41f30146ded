package app.ui.screens

import app.chat2.EndToEndCrypto
import androidx.camera.core.ImageCapture
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.chat2.OnyxApiClient
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.CameraStandIn
import stubs.ShadowImageCapture
import stubs.ShadowProcessCameraProvider
import stubs.ShadowProcessCameraProviderCompanion
import stubs.ShadowCameraView
import stubs.ShadowRecorder
import java.io.File

/**
 * The camera (J20) and video notes (J22) from the chat screen, against the stand-in server; only
 * the device (camera, recorder) is stood in (stubs.CameraStandIn).
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowProcessCameraProviderCompanion::class, ShadowProcessCameraProvider::class, ShadowImageCapture::class, ShadowRecorder::class, ShadowCameraView::class],
    instrumentedPackages = ["com.otaliastudios.cameraview"],
)
class CameraCaptureTest : ChatScreenDriver() {
    private fun mediaOf(user: String, index: Int): JSONObject {
        become(user)
        return JSONObject(EndToEndCrypto.decrypt(serverMessages(user).getJSONObject(index).optString("ciphertext"))!!)
    }

    /** The screen's lowest button (the shutter, the record button): it has no text. */
    private fun clickLowestButton() {
        val lowest = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.maxBy { it.boundsInRoot.top }.id
        clickNode { it.id == lowest }
    }

    /** The attachment as bob gets it: downloaded, opened with the message's key and checked. */
    private fun openedByBob(media: JSONObject): ByteArray {
        become("bob")
        val file = File(context.cacheDir, "bob-${media.optString("id")}")
        assertTrue(OnyxApiClient.downloadAttachmentToFile(base, token("bob"), media.optString("id"), media.optString("k"), media.optString("sha"), file))
        return file.readBytes()
    }

    /** J20: 📷 -> Камера, the shutter, Отправить: the photo reaches bob encrypted and opens there. */
    @Test fun photoFromTheCameraReachesThePeer() {
        open("alice", "bob")
        click("📷")
        click("Камера")
        waitFor("the camera bound") { texts().isEmpty() && nodes().count { it.config.getOrNull(SemanticsActions.OnClick) != null } >= 4 }
        idle(100)
        // The flash toggle, the middle one of the three buttons on top, is on for the shot.
        val top = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.sortedBy { it.boundsInRoot.top }.take(3).sortedBy { it.boundsInRoot.left }
        clickNode { it.id == top[1].id }
        clickLowestButton()
        waitFor("the shot under review") { texts().contains("Отправить") }
        assertEquals(ImageCapture.FLASH_MODE_ON, synchronized(CameraStandIn.bound) { CameraStandIn.bound.filterIsInstance<ImageCapture>().single().flashMode })
        click("Отправить")
        waitFor("the photo message") { serverMessages("alice").length() == 1 && texts().contains("Сообщение…") && !texts().contains("Отправка файла…") }

        val photo = mediaOf("alice", 0)
        assertEquals("image", photo.optString("t"))
        assertEquals("image/jpeg", photo.optString("mime"))
        assertArrayEquals(CameraStandIn.photo, openedByBob(photo))
        open("bob", "alice")
        waitFor("the picture at bob") { nodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("photo.jpg") == true } }
    }

    /** J22: ⭕, a tap records, a tap sends: the round video note reaches bob encrypted. */
    @Test fun videoNoteRecordedByTapsReachesThePeer() {
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        open("alice", "bob")
        click("⭕")
        waitFor("the video-note screen") { texts().contains("Нажмите, чтобы записать") }
        idle(100)
        clickLowestButton()
        waitFor("the recording") { texts().contains("Нажмите, чтобы отправить") }
        clickLowestButton()
        waitFor("the video note message") { serverMessages("alice").length() == 1 }
        screen?.pause()?.stop()?.destroy()
        screen = null

        val note = mediaOf("alice", 0)
        assertEquals("video", note.optString("t"))
        assertEquals("video/mp4", note.optString("mime"))
        assertEquals("videonote.mp4", note.optString("name"))
        assertTrue(note.optBoolean("circle"))
        val received = openedByBob(note)
        assertEquals("ftyp", String(received, 4, 4))
        assertArrayEquals(CameraStandIn.videoFrames, received.copyOfRange(received.size - CameraStandIn.videoFrames.size, received.size))
    }

    /**
     * J22/J21: a tap on the record button switches it to the video note (⭕). There a hold slid left
     * sends nothing, a hold records from the camera and its release sends the round note bob opens;
     * a second tap switches back, and a hold sends a voice message.
     */
    @Test fun recordButtonTapSwitchesToVideoNotesThatAHoldSends() {
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA)
        open("alice", "bob")
        press("🎤", held = false)
        waitFor("the video-note mode") { texts().count { it == "⭕" } == 2 && !texts().contains("🎤") }
        press("⭕", held = true, slide = 120f)
        idle(300)
        assertEquals(0, serverMessages("alice").length())
        assertTrue(context.cacheDir.listFiles()!!.none { it.name.startsWith("videonote_") })
        press("⭕", held = true)
        waitFor("the video note message") { serverMessages("alice").length() == 1 && !texts().contains("Отправка файла…") }
        press("⭕", held = false)
        waitFor("the voice mode") { texts().contains("🎤") }
        press("🎤", held = true)
        waitFor("the voice message") { serverMessages("alice").length() == 2 && !texts().contains("Отправка файла…") }
        screen?.pause()?.stop()?.destroy()
        screen = null

        val note = mediaOf("alice", 0)
        assertEquals("video", note.optString("t"))
        assertTrue(note.optBoolean("circle"))
        val received = openedByBob(note)
        assertArrayEquals(CameraStandIn.videoFrames, received.copyOfRange(received.size - CameraStandIn.videoFrames.size, received.size))
        assertEquals("voice", mediaOf("alice", 1).optString("t"))
    }
}
