/*
 * Camera listener that sets recording while the camera is open and sends each finished video to
 * the current onSuccess or onFailure callback.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.VideoResult
import java.io.File

class VideoCaptureCallback(
  val recording: MutableState<Boolean>,
  val cancelled: State<Boolean>,
  val onSuccess: State<(File) -> Unit>,
  val onFailure: State<() -> Unit>
) : CameraListener() {
  override fun onCameraOpened(options: CameraOptions) {
    recording.value = true
  }

  override fun onCameraClosed() {
    recording.value = false
  }

  override fun onVideoTaken(result: VideoResult) {
    val file = result.file
    // A video counts only when it wasn't cancelled and the file exists and is non-empty. Any other
    // result deletes the file before onFailure runs.
    if (!cancelled.value && file.exists() && file.length() > 0L) onSuccess.value(file)
    else {
      file.delete()
      onFailure.value()
    }
  }
}
