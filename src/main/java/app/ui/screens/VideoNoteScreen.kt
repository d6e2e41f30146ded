/*
 * Records a short round video note with CameraX and passes the saved file's path to the caller. A
 * DisposableEffect keyed on the lens binds a preview and a VideoCapture to the lifecycle. A
 * LaunchedEffect counts the seconds while recording. The big round button drives the flow: first
 * ask for the microphone if it is missing, then start recording into a new cache file, then stop
 * on the next tap. The sending flag links the stopping tap to the Finalize event, and the shared
 * recorder holder lets the back button and disposal close an active recording through
 * releaseRecorder.
 */
package app.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.material.icons.rounded.Cameraswitch
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import app.theme.ThemeColors
import kotlinx.coroutines.delay
import java.io.File

@Composable
fun VideoNoteScreen(onClose: () -> Unit, onRecorded: (String) -> Unit) {
    val ctx = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current
    // Starts on the front lens; each change re-runs the binding effect below.
    var lens by remember { mutableStateOf(CameraSelector.LENS_FACING_FRONT) }
    var recording by remember { mutableStateOf(false) }
    var seconds by remember { mutableStateOf(0) }
    // Kept as the MutableState object rather than a delegate so it can be handed to
    // releaseRecorder, which clears it.
    var recorder = remember { mutableStateOf<Recording?>(null) }
    // Set only by the stopping tap and cleared by back, so onRecorded fires for a tap-stopped,
    // finalized recording and not for one closed by leaving.
    var sending by remember { mutableStateOf(false) }
    var cameraProvider by remember { mutableStateOf<ProcessCameraProvider?>(null) }
    var videoCapture by remember { mutableStateOf<VideoCapture<Recorder>?>(null) }
    // Checked once at first composition; after that only the permission callback updates it.
    var hasMic by remember {
        mutableStateOf(ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
    }
    // A denied permission or a missing entry in the result map both leave hasMic false.
    val permLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { perms ->
        hasMic = perms[Manifest.permission.RECORD_AUDIO] == true
    }
    // Remembered so the same view survives recomposition and lens rebinds; COMPATIBLE mode renders
    // into a TextureView, which honours the circular clip applied around it.
    val previewView = remember {
        PreviewView(ctx).apply {
            implementationMode = PreviewView.ImplementationMode.COMPATIBLE
            scaleType = PreviewView.ScaleType.FILL_CENTER
        }
    }

    // Rebinds the camera whenever the lens changes and releases it on dispose.
    DisposableEffect(lens) {
        val providerFuture = ProcessCameraProvider.getInstance(ctx)
        // The listener runs on the main executor, so the Compose state writes inside happen on the
        // main thread.
        providerFuture.addListener({
            val provider = providerFuture.get()
            cameraProvider = provider
            val preview = Preview.Builder().build().also { it.setSurfaceProvider(previewView.surfaceProvider) }
            val capture = VideoCapture.withOutput(Recorder.Builder().build())
            val selector = CameraSelector.Builder().requireLensFacing(lens).build()
            // A bind failure, such as a device with no camera of the requested facing, is
            // swallowed, and videoCapture is not assigned here.
            runCatching {
                // Unbinding first releases the use cases bound for the previous lens before the
                // new selector is bound.
                provider.unbindAll()
                provider.bindToLifecycle(lifecycle, selector, preview, capture)
                videoCapture = capture
            }
        }, ContextCompat.getMainExecutor(ctx))
        // Also runs on every lens change, not only when leaving, so any open recording is closed
        // before rebinding.
        onDispose {
            releaseRecorder(recorder)
            cameraProvider?.unbindAll()
        }
    }

    // Re-launched whenever recording flips; when it turns false the loop ends. Since seconds is
    // zeroed at start, 65 ticks show 1:05.
    LaunchedEffect(recording) {
        while (recording && recorder.value != null) {
            delay(1000)
            seconds++
        }
    }

    Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.TopStart) {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Clears sending before closing, so a Finalize event that arrives after the close
                // does not call onRecorded.
                Box(
                    Modifier.size(40.dp).background(Color.Black.copy(.45f), CircleShape).clickable { sending = false; releaseRecorder(recorder); onClose() },
                    contentAlignment = Alignment.Center
                ) { Icon(Icons.Rounded.ArrowBackIosNew, null, Modifier.size(20.dp), tint = Color.White) }

                Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    // Minutes and zero-padded seconds, e.g. 125 seconds gives 2:05.
                    Text(
                        if (recording) "%d:%02d".format(seconds / 60, seconds % 60) else "Видеокружок",
                        color = if (recording) Color(0xFFFF8FA5) else Color.White,
                        fontSize = 14.sp
                    )
                }
                // Switching lenses is hidden while recording, because a rebind would close the
                // recording in onDispose.
                if (!recording) {
                    Box(
                        Modifier.size(40.dp).background(Color.Black.copy(.45f), CircleShape).clickable {
                            lens = if (lens == CameraSelector.LENS_FACING_FRONT) CameraSelector.LENS_FACING_BACK else CameraSelector.LENS_FACING_FRONT
                        }, contentAlignment = Alignment.Center
                    ) { Icon(Icons.Rounded.Cameraswitch, null, Modifier.size(20.dp), tint = Color.White) }
                } else {
                    // Same-size placeholder keeps the timer centred when the switch button is
                    // gone.
                    Box(Modifier.size(40.dp))
                }
            }

            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                Box(
                    modifier = Modifier.size(300.dp).clip(CircleShape).background(Color(0xFF111118)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The factory returns the remembered view, which is the one whose surface
                    // provider the Preview uses.
                    AndroidView(factory = { previewView }, modifier = Modifier.fillMaxSize())
                }
                // Red dot over the top of the circle signals an active recording.
                if (recording) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = 24.dp)
                            .size(54.dp)
                            .clip(CircleShape)
                            .background(ThemeColors.alertColor)
                    )
                }
            }

            Column(
                modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(bottom = 30.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                    Box(
                    modifier = Modifier.size(82.dp).background(Color.White.copy(.14f), CircleShape).clickable {
                        // Without the microphone, a tap only requests the permission; the user
                        // must tap again once it is granted.
                        if (!hasMic) {
                            runCatching {
                                permLauncher.launch(arrayOf(Manifest.permission.RECORD_AUDIO))
                            }
                            return@clickable
                        }
                        // sending is set before stop so the Finalize event, delivered later on the
                        // main executor, sees it as true.
                        if (recording) {
                            sending = true
                            recorder.value?.stop()
                            recorder.value = null
                            recording = false
                        } else {
                            // Does nothing until the camera has been bound.
                            val capture = videoCapture ?: return@clickable
                            // A millisecond timestamp gives each recording its own file in the
                            // cache directory.
                            val file = File(ctx.cacheDir, "video_note_${System.currentTimeMillis()}.mp4")
                            sending = false
                            seconds = 0
                            recorder.value = capture.output
                                .prepareRecording(ctx, FileOutputOptions.Builder(file).build())
                                .withAudioEnabled()
                                .start(ContextCompat.getMainExecutor(ctx)) { event ->
                                    if (event is VideoRecordEvent.Finalize && sending && !event.hasError()) {
                                        // Reset so a repeated Finalize cannot report the same file
                                        // twice.
                                        sending = false
                                        onRecorded(file.absolutePath)
                                    }
                                }
                            // Turning this on starts the timer effect and switches the UI into
                            // recording mode.
                            recording = true
                        }
                    },
                    contentAlignment = Alignment.Center
                ) {
                    // The inner mark changes from a white circle to a smaller rounded square while
                    // recording, showing that the next tap stops.
                    Box(
                        modifier = Modifier
                            .size(if (recording) 34.dp else 66.dp)
                            .clip(if (recording) RoundedCornerShape(8.dp) else CircleShape)
                            .background(if (recording) Color(0xFFFF4D6D) else Color.White)
                    )
                }
                Text(if (recording) "Нажмите, чтобы отправить" else "Нажмите, чтобы записать", color = Color.White.copy(.7f), fontSize = 11.sp)
            }
        }
    }
}

/**
 * Closes any active recording and clears the holder so later taps and the timer loop see no
 * recording.
 */
fun releaseRecorder(state: MutableState<Recording?>) {
    // Errors from close are ignored, so the holder is always cleared on the next line.
    runCatching { state.value?.close() }
    state.value = null
}
