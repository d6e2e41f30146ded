package app.media

import com.otaliastudios.cameraview.CameraView
import java.io.File

/**
 * The hold-to-record video note's recorder: VideoNoteRecordAction starts it on the press,
 * VideoNoteReleaseAction stops it on the release. It records the camera view's video into the file; the
 * view's listener (VideoCaptureCallback) gets the finished file.
 */
class VideoNoteRecorder(private val camera: CameraView) {
    fun startRecording(file: File) = camera.takeVideo(file)

    fun stopRecording() = camera.stopVideo()
}
