package app.ui.screens;

import android.content.Context;
import android.media.MediaRecorder;

import androidx.compose.runtime.MutableState;

import java.io.File;

import app.util.RecorderStore;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Stops the voice recorder, then sends the recorded file encrypted as an m4a voice message and
 * returns whether sending succeeded.
 */
public final class StopRecordingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final MediaRecorder recorder;
    public final String folderName;
    public final String fileName;
    public final int maxDuration;
    public final MutableState pathState;

    public StopRecordingCoroutine(Context context, MediaRecorder recorder, String folderName,
                                  String fileName, int maxDuration,
                                  MutableState pathState, Continuation completion) {
        super(2, completion);
        this.context = context;
        this.recorder = recorder;
        this.folderName = folderName;
        this.fileName = fileName;
        this.maxDuration = maxDuration;
        this.pathState = pathState;
    }

    @Override
    public final Continuation create(Object receiver, Continuation completion) {
        return new StopRecordingCoroutine(this.context, this.recorder, this.folderName,
                this.fileName, this.maxDuration, this.pathState, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        // Each invoke builds a fresh instance through create, so one instance is never resumed
        // twice.
        return ((StopRecordingCoroutine) create((CoroutineScope) receiver,
                (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        Context context = this.context;
        MediaRecorder mediaRecorder = this.recorder;
        String folderName = this.folderName;
        String fileName = this.fileName;
        int maxDuration = this.maxDuration;
        MutableState pathState = this.pathState;

        String playbackPath = (String) pathState.getValue();
        File outputFile = RecorderStore.recordingFile;

        // A failure while stopping is caught so the send step below still runs; the recorder is
        // released either way.
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
            }
        } catch (Throwable throwable) {
            ResultKt.createFailure(throwable);
        } finally {
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
        }

        boolean playbackReady = false;
        // Sending needs both an existing output file and a non-null path state; otherwise the
        // result is false.
        if (outputFile != null && outputFile.exists() && playbackPath != null) {
            playbackReady = ChatMediaScreens.encryptAndSendFile(context, folderName, fileName,
                    outputFile, "voice", "audio/mp4", "voice.m4a", false, maxDuration, 128);
        }
        return Boolean.valueOf(playbackReady);
    }
}
