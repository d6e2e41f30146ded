package app.ui.screens

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.compose.runtime.MutableState

/**
 * The photo shutter's capture callback (ClickAction kind 1): the shot's JPEG bytes (plane 0) go
 * into previewState for review. It runs on the executor the shutter passes, the main one.
 */
class CapturedImageCallback(private val previewState: MutableState<ByteArray?>) : ImageCapture.OnImageCapturedCallback() {
    override fun onCaptureSuccess(image: ImageProxy) {
        val buffer = image.planes[0].buffer
        // Copied out before close(): the proxy's buffer must not be read after the image is closed.
        val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
        image.close()
        previewState.value = bytes
    }
}
