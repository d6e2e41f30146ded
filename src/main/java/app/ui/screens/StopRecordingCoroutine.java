package app.ui.screens;

import android.content.Context;
import android.media.MediaRecorder;

import androidx.compose.runtime.MutableState;

import java.io.File;
import java.util.List;

import app.recorder.RecorderStore;

/**
 * Stops the voice recorder, then sends the recorded file encrypted as an m4a voice message and
 * returns whether sending succeeded.
 */
public final class StopRecordingCoroutine extends J4.i_2 implements Q4.c_2 {
    public final Context context;
    public final MediaRecorder recorder;
    public final String folderName;
    public final String fileName;
    public final int maxDuration;
    public final MutableState pathState;

    public StopRecordingCoroutine(Context context, MediaRecorder recorder, String folderName,
                                  String fileName, int maxDuration,
                                  MutableState pathState, H4.d_2 completion) {
        super(2, completion);
        this.context = context;
        this.recorder = recorder;
        this.folderName = folderName;
        this.fileName = fileName;
        this.maxDuration = maxDuration;
        this.pathState = pathState;
    }

    @Override
    public final H4.d_2 create(Object receiver, H4.d_2 completion) {
        return new StopRecordingCoroutine(this.context, this.recorder, this.folderName,
                this.fileName, this.maxDuration, this.pathState, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        // Each invoke builds a fresh instance through create, so one instance is never resumed
        // twice.
        return ((StopRecordingCoroutine) create((a5.z_2) receiver,
                (H4.d_2) continuation)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(result);

        Context context = this.context;
        MediaRecorder mediaRecorder = this.recorder;
        String folderName = this.folderName;
        String fileName = this.fileName;
        int maxDuration = this.maxDuration;
        MutableState pathState = this.pathState;

        List entry = ChatMediaScreens.emojis;
        String playbackPath = (String) pathState.getValue();
        File outputFile = RecorderStore.outputFile;

        // A failure while stopping or releasing is caught so the send step below still runs.
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
            }
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
        } catch (Throwable throwable) {
            c3.b_2.g(throwable);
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
