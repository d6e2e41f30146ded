/*
 * Shows a full-screen camera viewfinder, captures one still as encoded image bytes, shows it for
 * review and hands the bytes to onCaptured only when the user confirms. The preview state drives
 * the screen: null means live viewfinder with flash, lens and shutter buttons, and non-null means
 * the decoded still with retake and send buttons. The lens value keys an effect that binds a
 * Preview and an ImageCapture use case to the lifecycle owner, and shoot uses whichever
 * ImageCapture that effect last stored. Capture results arrive on a worker thread and are posted
 * to the main looper before they touch state or show a toast.
 */
package app.ui.screens

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.material.icons.rounded.FlashOn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import app.theme.ghostButton
import app.theme.gradientButton
import java.util.concurrent.Executors

@Composable
fun CameraCaptureScreen(onClose: () -> Unit, onCaptured: (ByteArray) -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Holds a CameraSelector lens-facing constant; the switch button flips it between back and
    // front, which restarts the binding effect below.
    var lens by remember { mutableStateOf(CameraSelector.LENS_FACING_BACK) }
    var flash by remember { mutableStateOf(false) }
    // Bytes of the last captured still; null is the only signal for live mode, so clearing it
    // returns to the viewfinder.
    var preview by remember { mutableStateOf<ByteArray?>(null) }
    // Kept in state so onDispose can unbind the provider from the previous run.
    var cameraProvider by remember { mutableStateOf<ProcessCameraProvider?>(null) }
    // Null until the provider future completes, so a shutter tap before then does nothing because
    // of the safe calls in shoot.
    var imageCapture by remember { mutableStateOf<ImageCapture?>(null) }
    // Created once and reused across lens changes, so rebinding only swaps the surface provider's
    // source; FILL_CENTER crops the feed to fill the screen.
    val previewView = remember { PreviewView(context).apply { implementationMode = PreviewView.ImplementationMode.COMPATIBLE; scaleType = PreviewView.ScaleType.FILL_CENTER } }
    // Rebinds preview and capture use cases whenever the lens changes
    DisposableEffect(lens) {
        val providerFuture = ProcessCameraProvider.getInstance(context)
        // The listener runs on the main executor, so the state writes and the binding happen on
        // the main thread.
        providerFuture.addListener({
            val provider = providerFuture.get()
            cameraProvider = provider
            val previewUseCase = Preview.Builder().build().apply { setSurfaceProvider(previewView.surfaceProvider) }
            // The flash setting is read here when this use case is built, and again by each shot.
            val captureUseCase = ImageCapture.Builder().setFlashMode(if (flash) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF).build()
            imageCapture = captureUseCase
            val selector = CameraSelector.Builder().requireLensFacing(lens).build()
            // Unbinding first releases the previous lens's use cases before the new ones are
            // bound; any binding failure is swallowed and the screen simply shows no camera image.
            runCatching { provider.unbindAll(); provider.bindToLifecycle(lifecycleOwner, selector, previewUseCase, captureUseCase) }
        }, ContextCompat.getMainExecutor(context))
        // Runs before the effect restarts on a lens change and when the screen leaves composition.
        onDispose { runCatching { cameraProvider?.unbindAll() } }
    }
    val shoot: () -> Unit = {
        // The flash toggle applies to this shot, whatever it was when the use case was built.
        imageCapture?.flashMode = if (flash) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
        // One thread per shot, shut down once the shot has been handed over or has failed.
        val executor = Executors.newSingleThreadExecutor()
        imageCapture?.takePicture(executor, object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                executor.shutdown()
                // With ImageCapture's default output format the first plane holds the whole
                // encoded image, so copying its remaining bytes yields an array BitmapFactory can
                // decode.
                val buffer = image.planes[0].buffer
                val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
                // The proxy is closed only after the copy, so the camera can deliver further
                // images while the copied array stays usable.
                image.close()
                // The callback runs on the worker thread, so the state change is posted to the
                // main thread.
                Handler(Looper.getMainLooper()).post {
                    preview = bytes
                }
            }

            override fun onError(exception: ImageCaptureException) {
                executor.shutdown()
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, "Не удалось сделать фото", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
    Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.TopStart) {
        val previewBytes = preview
        if (previewBytes == null) {
            AndroidView(factory = { previewView }, modifier = Modifier.fillMaxSize())
        } else {
            // Decodes once per new byte array; if decoding returns null, only the buttons are
            // drawn over black.
            val bitmap = remember(previewBytes) { BitmapFactory.decodeByteArray(previewBytes, 0, previewBytes.size) }
            if (bitmap != null) Image(bitmap.asImageBitmap(), null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
        }
        Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(40.dp).background(Color.Black.copy(.4f), CircleShape).clickable(onClick = onClose), contentAlignment = Alignment.Center) { Icon(Icons.Rounded.ArrowBackIosNew, null, Modifier.size(20.dp), tint = Color.White) }
            Spacer(Modifier.weight(1f))
            // Flash and lens controls are hidden while a still is under review.
            if (preview == null) {
                Box(Modifier.size(40.dp).background(Color.Black.copy(.4f), CircleShape).clickable { flash = !flash }, contentAlignment = Alignment.Center) { Icon(Icons.Rounded.FlashOn, null, Modifier.size(20.dp), tint = if (flash) Color(0xFFFFD166) else Color.White) }
                Spacer(Modifier.size(10.dp))
                // Flipping the lens changes the effect key, so the camera is unbound and rebound
                // with the other lens.
                Box(Modifier.size(40.dp).background(Color.Black.copy(.4f), CircleShape).clickable { lens = if (lens == CameraSelector.LENS_FACING_BACK) CameraSelector.LENS_FACING_FRONT else CameraSelector.LENS_FACING_BACK; preview = null }, contentAlignment = Alignment.Center) { Icon(Icons.Rounded.Cameraswitch, null, Modifier.size(20.dp), tint = Color.White) }
            }
        }
        if (preview == null) {
            // The shutter is shown only in live mode, so a new shot cannot start while a still is
            // on screen.
            Box(Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 26.dp).size(74.dp).background(Color.White, CircleShape).clickable { shoot() }) {
                Box(Modifier.align(Alignment.Center).size(60.dp).background(Color(0xFF7C5CFF), CircleShape))
            }
        } else {
            // Retake clears preview without changing lens, so the existing binding keeps running;
            // send reads preview at click time, which is non-null because this row only exists
            // while a still is held.
            Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 18.dp).background(Color.Black.copy(.55f), RoundedCornerShape(18.dp)).padding(12.dp)) { Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.Top) { ghostButton("Переснять", { preview = null }, Modifier.weight(1f), height = 46.dp); gradientButton("Отправить", { onCaptured(preview!!) }, Modifier.weight(1f), height = 46.dp) } }
        }
    }
}
