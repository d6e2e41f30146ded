package app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.io.File

class VideoCaptureCallback(
  val recording: MutableState<Boolean>,
  val cancelled: State<Boolean>,
  val onSuccess: State<(File) -> Unit>,
  val onFailure: State<() -> Unit>
) : Q3.b_2() {
  override fun c(options: Q3.e_2) {
    recording.value = true
  }

  override fun a() {
    recording.value = false
  }

  override fun d(result: P0.C_2) {
    val file = result.y as File?
      ?: throw RuntimeException("File is only available when takeVideo(File) is used.")
    // Success needs a non-cancelled, existing, non-empty file; any other outcome deletes the file
    // and reports failure.
    if (!cancelled.value && file.exists() && file.length() > 0L) onSuccess.value(file)
    else {
      file.delete()
      onFailure.value()
    }
  }
}
