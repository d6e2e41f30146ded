package app.ui.screens;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

import activity.PermissionLauncher;
import base.Unit;
import camera.CameraUtils;
import checks.Checks;
import compat.ContextCompatUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import video.FileOutput;
import video.FileOutputConfig;
import video.MediaSpecData;
import video.RecorderState;
import video.RecorderTask;
import video.RecordingEngine;
import video.RecordingEntry;
import video.VideoCaptureUseCase;
import video.VideoRecorder;

/**
 * On each tap, stops the running recording if there is one. Otherwise it starts a new recording
 * into a cache file and stores the handle in result.
 */
public final class VideoRecordingAction implements Function0 {
    public final MutableState recording;
    public final MutableState result;
    public final PermissionLauncher launcher;
    public final Context context;
    public final MutableState recorderState;
    public final MutableState audioEnabled;
    public final Function1 onReady;
    public final MutableState progress;
    public final MutableState done;

    public VideoRecordingAction(MutableState recording, MutableState result, PermissionLauncher launcher, Context context, MutableState recorderState, MutableState audioEnabled, Function1 onReady, MutableState progress, MutableState done) {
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
        PermissionLauncher launcher = this.launcher;
        Context context = this.context;
        State captureState = this.recorderState;
        State audioState = this.audioEnabled;
        Function1 onReady = this.onReady;
        MutableState progress = this.progress;
        MutableState done = this.done;
        if (((Boolean) recording.getValue()).booleanValue()) {
            // While recording, a tap only releases the recorder held in result.
            VideoNoteScreenKt.releaseRecorder(result);
        } else if (!((Boolean) recording.getValue()).booleanValue()) {
            VideoCaptureUseCase capture = (VideoCaptureUseCase) captureState.getValue();
            // Nothing happens until the capture use case is available.
            if (capture != null) {
                if (!((Boolean) audioState.getValue()).booleanValue()) {
                    // The permission request returns at once, so this recording still starts
                    // without audio unless audioEnabled is already true.
                    launcher.launch("android.permission.RECORD_AUDIO");
                }
                // Named by the current time in milliseconds under the app cache directory.
                File file = new File(context.getCacheDir(), "videonote_" + System.currentTimeMillis() + ".mp4");
                FileOutputConfig outputConfig = new FileOutputConfig(0L, 0L, file);
                FileOutput output = new FileOutput(outputConfig);
                RecordingEngine recorder = (RecordingEngine) capture.getOutput();
                recorder.getClass();
                Context appContext = CameraUtils.applicationContextOf(context);
                boolean withAudio;
                if (((Boolean) audioState.getValue()).booleanValue()) {
                    // -1 is PERMISSION_DENIED. Enabling audio without the grant throws instead of
                    // recording silently.
                    if (ContextCompatUtils.checkSelfPermission(appContext, "android.permission.RECORD_AUDIO") == -1) {
                        throw new SecurityException("Attempted to enable audio for recording but application does not have RECORD_AUDIO permission granted.");
                    }
                    // Audio also needs a media spec with at least one channel.
                    Checks.checkState("The Recorder this recording is associated to doesn't support audio.",
                            ((MediaSpecData) RecordingEngine.getObservableValue(recorder.mediaSpec)).audioSettings.channelCount != 0);
                    withAudio = true;
                } else {
                    withAudio = false;
                }
                // Listener callbacks are delivered on the main thread.
                Executor executor = ContextCompatUtils.getMainExecutor(context);
                FileStateListener fileStateListener = new FileStateListener(file, onReady, recording, progress, done);
                Checks.checkNotNull(executor, "Listener Executor can't be null.");
                RecordingEntry existing;
                long sequence;
                IOException error;
                int errorCode = 0;
                // Sequence and state are read and changed under the recorder lock, so two starts
                // cannot both claim the recorder. Every attempt uses up a sequence number, even
                // one that fails.
                synchronized (recorder.lock) {
                    sequence = recorder.recordingSequence + 1L;
                    recorder.recordingSequence = sequence;
                    int ordinal = recorder.state.ordinal();
                    existing = null;
                    switch (ordinal) {
                        case 0:
                        case 3:
                        case 6:
                        case 7:
                        case 8:
                            RecorderState previousState = recorder.state;
                            RecorderState idling = RecorderState.IDLING;
                            if (previousState == idling) {
                                // In the idle state nothing may be pending or active.
                                Checks.checkState("Expected recorder to be idle but a recording is either pending or in progress.",
                                        recorder.activeRecording == null && recorder.pendingRecording == null);
                            }
                            try {
                                RecordingEntry entry = new RecordingEntry(output, executor, fileStateListener, withAudio, sequence);
                                entry.prepare(appContext);
                                // Stored as pending before the state changes, so the task that
                                // processes it finds it.
                                recorder.pendingRecording = entry;
                                RecorderState currentState = recorder.state;
                                // Idle and error states schedule a task to process the entry.
                                // Other states only mark it pending.
                                if (currentState == idling) {
                                    recorder.setState(RecorderState.PENDING_RECORDING);
                                    recorder.executor.execute(new RecorderTask(recorder, 0));
                                } else if (currentState == RecorderState.ERROR) {
                                    recorder.setState(RecorderState.PENDING_RECORDING);
                                    recorder.executor.execute(new RecorderTask(recorder, 1));
                                } else {
                                    recorder.setState(RecorderState.PENDING_RECORDING);
                                }
                                error = null;
                            } catch (IOException e) {
                                error = e;
                                // A failed prepare leaves a nonzero code, which routes the start
                                // to failRecording below.
                                errorCode = 5;
                            }
                            break;
                        case 1:
                        case 2:
                            // Ordinals 1 and 2 already hold a pending entry. getClass throws
                            // NullPointerException if it is absent.
                            existing = recorder.pendingRecording;
                            existing.getClass();
                            errorCode = 0;
                            error = null;
                            break;
                        case 4:
                        case 5:
                            // Ordinals 4 and 5 hold an active recording.
                            existing = recorder.activeRecording;
                            errorCode = 0;
                            error = null;
                            break;
                        default:
                            error = null;
                            break;
                    }
                }
                if (existing != null) {
                    // Thrown outside the lock, after the sequence number has been taken.
                    throw new IllegalStateException("A recording is already in progress. Previous recordings must be stopped before a new recording can be started.");
                }
                VideoRecorder startedRecording;
                // A failed start still yields a handle, flagged by the last argument, so result
                // always receives a value.
                if (errorCode != 0) {
                    CameraUtils.log("Recorder", "Recording was started when the Recorder had encountered error " + error);
                    recorder.failRecording(new RecordingEntry(output, executor, fileStateListener, withAudio, sequence), errorCode);
                    startedRecording = new VideoRecorder(recorder, sequence, output, true);
                } else {
                    startedRecording = new VideoRecorder(recorder, sequence, output, false);
                }
                result.setValue(startedRecording);
            }
        }
        return Unit.INSTANCE;
    }
}
