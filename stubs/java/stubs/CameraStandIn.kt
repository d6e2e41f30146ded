// Stand-in for the device's cameras and video recorder under Robolectric (the app's host here),
// which gives CameraX no camera to open and no frames: its camera2 shadows list no camera unless a
// test adds one, and their capture sessions never deliver an image. Robolectric shadows (a test
// lists the four Shadow* classes below in its @Config(shadows = [...])) replace only the device
// side of CameraX: the camera provider hands out the process's ProcessCameraProvider at once and
// binds use cases without opening a camera; a still capture on a bound ImageCapture delivers a real
// JPEG (CameraStandIn.photo, made with the JDK's ImageIO); a Recorder whose VideoCapture is bound
// writes an MP4-like file (an ISO-BMFF ftyp box and an mdat box of CameraStandIn.videoFrames bytes)
// into the recording's FileOutputOptions file and reports Start, then Finalize when the recording
// stops. ShadowCameraView does the same for cameraview's CameraView (the record button's video-note
// mode; a test also lists "com.otaliastudios.cameraview" in instrumentedPackages): open and close
// report to the view's own engine callbacks, takeVideo writes the MP4-like file and stopVideo hands
// it over as the view's VideoResult. Everything after that (the app's files, encryption, upload,
// message) runs for real. Never part of the app's main code.
package stubs

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.AudioStats
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.OutputOptions
import androidx.camera.video.OutputResults
import androidx.camera.video.PendingRecording
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.RecordingStats
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.engine.CameraEngine
import com.google.common.util.concurrent.ListenableFuture
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.Executor
import javax.imageio.ImageIO

object CameraStandIn {
    /** What the camera sees: a 64x48 JPEG, the bytes every still capture delivers. */
    @JvmStatic
    val photo: ByteArray by lazy {
        val image = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 48) for (x in 0 until 64) image.setRGB(x, y, (x * 4 shl 16) or (y * 5 shl 8) or 0x80)
        ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    /** The bytes of the recorded "frames" (the mdat box's payload). */
    @JvmStatic
    val videoFrames: ByteArray by lazy { ByteArray(4096) { (it * 31 + 7).toByte() } }

    /** The use cases bound now (ProcessCameraProvider.bindToLifecycle, until unbindAll). */
    internal val bound: MutableSet<UseCase> = Collections.newSetFromMap(IdentityHashMap())

    /** Recordings started and not stopped yet, with where their events go. */
    internal val recordings = IdentityHashMap<Recording, PendingRecording>()

    private var nextRecordingId = 1L

    internal fun isBound(recorder: Recorder) = synchronized(bound) { bound.any { it is VideoCapture<*> && it.output === recorder } }

    /** An MP4-like file: ftyp (isom) and mdat holding videoFrames. */
    internal fun writeVideo(file: File) {
        val out = ByteArrayOutputStream()
        fun box(type: String, payload: ByteArray) {
            out.write(ByteBuffer.allocate(8).putInt(8 + payload.size).put(type.toByteArray()).array())
            out.write(payload)
        }
        box("ftyp", "isom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "isomiso2mp41".toByteArray())
        box("mdat", videoFrames)
        file.parentFile?.mkdirs()
        file.writeBytes(out.toByteArray())
    }

    internal fun newRecording(pending: PendingRecording): Recording {
        val from = Recording::class.java.getDeclaredMethod("from", PendingRecording::class.java, Long::class.javaPrimitiveType)
        from.isAccessible = true
        return from.invoke(null, pending, nextRecordingId++) as Recording
    }

    private fun stats(bytes: Long): RecordingStats {
        val audio = AudioStats::class.java.getDeclaredMethod("of", Int::class.javaPrimitiveType, Throwable::class.java, Double::class.javaPrimitiveType, Long::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(null, AudioStats.AUDIO_STATE_ACTIVE, null, 0.0, 0L)
        return RecordingStats::class.java.getDeclaredMethod("of", Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, AudioStats::class.java)
            .apply { isAccessible = true }.invoke(null, 1_000_000_000L, bytes, audio) as RecordingStats
    }

    internal fun startEvent(options: OutputOptions): VideoRecordEvent =
        VideoRecordEvent::class.java.getDeclaredMethod("start", OutputOptions::class.java, RecordingStats::class.java)
            .apply { isAccessible = true }.invoke(null, options, stats(0)) as VideoRecordEvent

    internal fun finalizeEvent(options: OutputOptions, file: File, error: Int, cause: Throwable?): VideoRecordEvent {
        val results = OutputResults::class.java.getDeclaredMethod("of", Uri::class.java)
            .apply { isAccessible = true }.invoke(null, Uri.fromFile(file))
        return if (error == VideoRecordEvent.Finalize.ERROR_NONE) {
            VideoRecordEvent::class.java.getDeclaredMethod("finalize", OutputOptions::class.java, RecordingStats::class.java, OutputResults::class.java)
                .apply { isAccessible = true }.invoke(null, options, stats(file.length()), results) as VideoRecordEvent
        } else {
            VideoRecordEvent::class.java.getDeclaredMethod(
                "finalizeWithError", OutputOptions::class.java, RecordingStats::class.java, OutputResults::class.java,
                Int::class.javaPrimitiveType, Throwable::class.java,
            ).apply { isAccessible = true }.invoke(null, options, stats(file.length()), results, error, cause) as VideoRecordEvent
        }
    }

    /** A captured still: one plane holding the JPEG. */
    internal class JpegImage(private val jpeg: ByteArray) : ImageProxy {
        private var crop = Rect(0, 0, 64, 48)
        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { if (rect != null) crop = rect }
        override fun getFormat() = ImageFormat.JPEG
        override fun getHeight() = 48
        override fun getWidth() = 64
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
            private val buffer = ByteBuffer.wrap(jpeg)
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            override fun getBuffer(): ByteBuffer = buffer
        })
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = System.nanoTime()
            override fun getRotationDegrees() = 0
            override fun getSensorToBufferTransformMatrix() = Matrix()
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
        @androidx.camera.core.ExperimentalGetImage
        override fun getImage(): android.media.Image? = null
    }
}

/** PendingRecording's getters (internal to CameraX's Kotlin, public in its bytecode). */
@Suppress("UNCHECKED_CAST")
internal fun <T> PendingRecording.get(getter: String): T = PendingRecording::class.java.getMethod(getter).invoke(this) as T

/** ProcessCameraProvider.getInstance: the process's provider, ready at once (no camera HAL to open). */
@Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider\$Companion", isInAndroidSdk = false)
class ShadowProcessCameraProviderCompanion {
    @Implementation
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> {
        val field = ProcessCameraProvider::class.java.getDeclaredField("sAppInstance").apply { isAccessible = true }
        return Futures.immediateFuture(field.get(null) as ProcessCameraProvider)
    }
}

/** Binding and unbinding keep the use cases in CameraStandIn.bound; no camera is opened. */
@Implements(value = ProcessCameraProvider::class, isInAndroidSdk = false)
class ShadowProcessCameraProvider {
    @Implementation
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera? {
        synchronized(CameraStandIn.bound) { CameraStandIn.bound.addAll(useCases) }
        return null
    }

    @Implementation
    fun unbindAll() {
        synchronized(CameraStandIn.bound) { CameraStandIn.bound.clear() }
    }
}

/** A still capture on a bound ImageCapture delivers CameraStandIn.photo on the callback's executor. */
@Implements(value = ImageCapture::class, isInAndroidSdk = false)
class ShadowImageCapture {
    @org.robolectric.annotation.RealObject
    private lateinit var real: ImageCapture

    @Implementation
    fun takePicture(executor: Executor, callback: ImageCapture.OnImageCapturedCallback) {
        val bound = synchronized(CameraStandIn.bound) { real in CameraStandIn.bound }
        executor.execute {
            if (bound) callback.onCaptureSuccess(CameraStandIn.JpegImage(CameraStandIn.photo))
            else callback.onError(ImageCaptureException(ImageCapture.ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null))
        }
    }
}

/**
 * The recorder's encoder and muxer: start writes the file and reports Start, stop (Recording.stop,
 * close) reports Finalize; a recorder whose VideoCapture is not bound finalizes with no data.
 */
@Implements(value = Recorder::class, isInAndroidSdk = false)
class ShadowRecorder {
    @org.robolectric.annotation.RealObject
    private lateinit var real: Recorder

    @Implementation
    fun isAudioSupported() = true

    @Implementation
    fun start(pending: PendingRecording): Recording {
        val recording = CameraStandIn.newRecording(pending)
        synchronized(CameraStandIn.recordings) { CameraStandIn.recordings[recording] = pending }
        val options = pending.get<OutputOptions>("getOutputOptions")
        if (CameraStandIn.isBound(real) && options is FileOutputOptions) CameraStandIn.writeVideo(options.file)
        val listener = pending.get<androidx.core.util.Consumer<VideoRecordEvent>?>("getEventListener")
        pending.get<Executor?>("getListenerExecutor")?.execute { listener?.accept(CameraStandIn.startEvent(options)) }
        return recording
    }

    @Implementation
    fun stop(recording: Recording, error: Int, cause: Throwable?) {
        val pending = synchronized(CameraStandIn.recordings) { CameraStandIn.recordings.remove(recording) } ?: return
        val options = pending.get<OutputOptions>("getOutputOptions")
        val file = (options as? FileOutputOptions)?.file ?: File("")
        val written = file.exists() && file.length() > 0
        val event = CameraStandIn.finalizeEvent(options, file, if (written) error else VideoRecordEvent.Finalize.ERROR_NO_VALID_DATA, cause)
        val listener = pending.get<androidx.core.util.Consumer<VideoRecordEvent>?>("getEventListener")
        pending.get<Executor?>("getListenerExecutor")?.execute { listener?.accept(event) }
    }
}

/**
 * cameraview's camera engine side: open and close are reported through the view's engine callbacks
 * (which tell its listeners), a video in VIDEO mode on an open camera writes the MP4-like file,
 * and stopVideo hands that file to the listeners as the VideoResult.
 */
@Implements(value = CameraView::class, isInAndroidSdk = false)
class ShadowCameraView : org.robolectric.shadows.ShadowViewGroup() {
    @org.robolectric.annotation.RealObject
    private lateinit var real: CameraView
    private var opened = false
    private var video: File? = null

    private fun callbacks() = CameraView::class.java.getDeclaredField("mCameraCallbacks").apply { isAccessible = true }.get(real) as CameraEngine.Callback

    @Implementation
    fun open() {
        if (opened) return
        opened = true
        callbacks().dispatchOnCameraOpened(object : CameraOptions() {})
    }

    @Implementation
    fun close() {
        if (!opened) return
        opened = false
        video = null
        callbacks().dispatchOnCameraClosed()
    }

    @Implementation
    fun isOpened() = opened

    @Implementation
    fun isTakingVideo() = video != null

    @Implementation
    fun takeVideo(file: File) {
        if (!opened || real.mode != Mode.VIDEO || video != null) return
        CameraStandIn.writeVideo(file)
        video = file
        callbacks().dispatchOnVideoRecordingStart()
    }

    @Implementation
    fun stopVideo() {
        val file = video ?: return
        video = null
        callbacks().dispatchOnVideoRecordingEnd()
        val stub = VideoResult.Stub::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        stub.file = file
        stub.endReason = VideoResult.REASON_USER
        callbacks().dispatchOnVideoTaken(stub)
    }
}
