package app.ui.screens;

import android.content.Context;
import android.media.MediaRecorder;

import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

public final class StartRecordingJob extends J4.i_2 implements Q4.c_2 {
    public final Context context;
    public final MutableState recorder;
    public final MutableState recording;
    public final MutableLongState startTime;

    public StartRecordingJob(Context ctx, MutableState recorder, MutableState recording, MutableLongState t0, H4.d_2 c) {
        super(2, c);
        context = ctx;
        this.recorder = recorder;
        this.recording = recording;
        startTime = t0;
    }

    @Override
    public H4.d_2 create(Object value, H4.d_2 completion) {
        return new StartRecordingJob(context, recorder, recording, startTime, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((StartRecordingJob) create((a5.z_2) scope, (H4.d_2) completion)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public Object invokeSuspend(Object result) {
        I4.a_2 singletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(result);
        // This call is not caught. If starting fails, the exception propagates and none of the
        // three states change.
        MediaRecorder mr = ChatMediaScreens.startVoiceRecording(context);
        // The recorder is stored before recording turns true, so anything observing the flag can
        // already read it.
        recorder.setValue(mr);
        recording.setValue(true);
        // The wall-clock start is taken after the recorder has started, so a duration measured
        // from it excludes startup time.
        startTime.setLongValue(System.currentTimeMillis());
        return D4.C_2.a;
    }
}
