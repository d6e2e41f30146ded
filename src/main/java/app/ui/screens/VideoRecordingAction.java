/*
 * Toggle for a video recording. When the recording flag is true, it passes the result state to
 * releaseRecorder. Otherwise it starts a new recording from the CameraX VideoCapture held in
 * state. A new recording writes to a timestamped MP4 in the app's cache directory, adds audio only
 * when the audio flag is set, and stores the returned handle in result. Recording events go to a
 * FileStateListener on the main thread, and that listener also receives the file, the callback,
 * the recording flag and the progress and done states.
 */
package app.ui.screens;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import java.io.File;
import java.util.concurrent.Executor;

import androidx.activity.result.ActivityResultLauncher;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.PendingRecording;
import androidx.camera.video.Recorder;
import androidx.camera.video.VideoCapture;
import androidx.core.content.ContextCompat;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class VideoRecordingAction implements Function0 {
    public final MutableState recording;
    public final MutableState result;
    public final ActivityResultLauncher launcher;
    public final Context context;
    public final MutableState recorderState;
    public final MutableState audioEnabled;
    public final Function1 onReady;
    public final MutableState progress;
    public final MutableState done;

    public VideoRecordingAction(MutableState recording, MutableState result, ActivityResultLauncher launcher, Context context, MutableState recorderState, MutableState audioEnabled, Function1 onReady, MutableState progress, MutableState done) {
        this.recording = recording;
        this.result = result;
        this.launcher = launcher;
        this.context = context;
        this.recorderState = recorderState;
        this.audioEnabled = audioEnabled;
        this.onReady = onReady;
        this.progress = progress;
        this.done = done;
    }

    @Override
    public final Object invoke() {
        MutableState recording = this.recording;
        MutableState result = this.result;
        ActivityResultLauncher launcher = this.launcher;
        Context context = this.context;
        State captureState = this.recorderState;
        State audioState = this.audioEnabled;
        Function1 onReady = this.onReady;
        MutableState progress = this.progress;
        MutableState done = this.done;
        // This method never sets the recording flag itself; the flag is passed to
        // FileStateListener along with the other states.
        if (((Boolean) recording.getValue()).booleanValue()) {
            VideoNoteScreenKt.releaseRecorder(result);
        } else if (!((Boolean) recording.getValue()).booleanValue()) {
            VideoCapture capture = (VideoCapture) captureState.getValue();
            // With no VideoCapture in state yet, the call does nothing.
            if (capture != null) {
                if (!((Boolean) audioState.getValue()).booleanValue()) {
                    // The permission answer comes back through the launcher's callback, not during
                    // this call. audioEnabled is therefore normally still false at the re-check
                    // below, and this recording starts without sound.
                    launcher.launch("android.permission.RECORD_AUDIO");
                }
                // The millisecond time keeps each file name distinct, and the cache directory is
                // storage the system may clear.
                File file = new File(context.getCacheDir(), "videonote_" + System.currentTimeMillis() + ".mp4");
                FileOutputOptions output = new FileOutputOptions.Builder(file).build();
                Recorder recorder = (Recorder) capture.getOutput();
                PendingRecording pending = recorder.prepareRecording(context, output);
                if (((Boolean) audioState.getValue()).booleanValue()) {
                    // Enabling audio without the RECORD_AUDIO grant throws SecurityException
                    // instead of recording silently.
                    pending.withAudioEnabled();
                }
                // The main executor delivers the listener's events on the main thread.
                Executor executor = ContextCompat.getMainExecutor(context);
                FileStateListener fileStateListener = new FileStateListener(file, onReady, recording, progress, done);
                // A recording already in progress makes start throw IllegalStateException. A start
                // that fails still yields a handle, so result always receives a value.
                result.setValue(pending.start(executor, fileStateListener));
            }
        }
        return Unit.INSTANCE;
    }
}
