/*
 * Coroutine body that starts a voice recording and publishes it to Compose state. It obtains a
 * MediaRecorder from ChatMediaScreens.startVoiceRecording, stores it, sets the recording flag and
 * records the start time in milliseconds. create builds a new job with the same context and
 * states, and invoke runs it at once.
 */
package app.ui.screens;

import android.content.Context;
import android.media.MediaRecorder;

import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StartRecordingJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final MutableState recorder;
    public final MutableState recording;
    public final MutableLongState startTime;

    public StartRecordingJob(Context ctx, MutableState recorder, MutableState recording, MutableLongState t0, Continuation c) {
        super(2, c);
        context = ctx;
        this.recorder = recorder;
        this.recording = recording;
        startTime = t0;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new StartRecordingJob(context, recorder, recording, startTime, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((StartRecordingJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // There is no try here, so if starting throws, the exception leaves the job and none of
        // the three states changes.
        MediaRecorder mr = ChatMediaScreens.startVoiceRecording(context);
        recorder.setValue(mr);
        recording.setValue(true);
        // These wall-clock milliseconds are taken only after the recorder is stored and the flag
        // is set.
        startTime.setLongValue(System.currentTimeMillis());
        return Unit.INSTANCE;
    }
}
