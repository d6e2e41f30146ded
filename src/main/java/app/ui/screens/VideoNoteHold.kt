package app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.media.VideoNoteRecorder
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Mode
import java.io.File

/**
 * The record button's video-note mode: the front camera in a circle while the mode is on. While
 * [pressed] (the button held) a note records into videonote_<ms>.mp4 (VideoNoteRecordAction); the
 * release stops it (VideoNoteReleaseAction) and the finished file goes to [onRecorded] unless the hold
 * was [cancelled] (VideoCaptureCallback).
 */
@Composable
fun VideoNoteHold(
    pressed: MutableState<Boolean>,
    cancelled: State<Boolean>,
    recording: MutableState<Boolean>,
    sending: MutableState<Boolean>,
    onRecorded: (File) -> Unit,
) {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    val cameraOpen = remember { mutableStateOf(false) }
    val stopping = remember { mutableStateOf(false) }
    val camera = remember { CameraView(context).apply { mode = Mode.VIDEO; facing = Facing.FRONT } }
    val recorder = remember { VideoNoteRecorder(camera) }
    val onSuccess = rememberUpdatedState<(File) -> Unit> { file -> stopping.value = false; onRecorded(file) }
    // A note that did not start, was cancelled or came out empty leaves nothing recording.
    val onFailure = rememberUpdatedState<() -> Unit> { stopping.value = false; recording.value = false }
    DisposableEffect(camera) {
        camera.addCameraListener(VideoCaptureCallback(cameraOpen, cancelled, onSuccess, onFailure))
        // The camera opens while the screen is resumed.
        camera.setLifecycleOwner(owner)
        onDispose { camera.setLifecycleOwner(null); camera.close(); camera.destroy() }
    }
    LaunchedEffect(pressed.value) {
        VideoNoteRecordAction(cameraOpen.value, context, pressed, recording, sending, recorder, onFailure, null).invoke(this, null)
        VideoNoteReleaseAction(pressed.value, onFailure, recording, stopping, recorder, null).invoke(this, null)
    }
    AndroidView({ camera }, Modifier.size(120.dp).clip(CircleShape))
}
