package app.ui.screens;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.media.VideoNoteRecorder;

import java.io.File;

import kotlin.jvm.functions.Function0;

/**
 * Starts a video-note recording into the cache directory. This happens only while the press is
 * active and nothing is recording or sending.
 */
public final class VideoNoteRecordAction extends J4.i_2 implements Q4.c_2 {
    public Object scope;
    public final boolean $enabled;
    public final Context $context;
    public final MutableState<Boolean> $pressed;
    public final MutableState<Boolean> $recording;
    public final MutableState<Boolean> $sending;
    public final VideoNoteRecorder $videoRec;
    public final State $onFailure;

    public VideoNoteRecordAction(boolean enabled, Context context, MutableState<Boolean> mutableState, MutableState<Boolean> mutableState2, MutableState<Boolean> mutableState3, VideoNoteRecorder videoRec, State state, H4.d_2 continuation) {
        super(2, continuation);
        this.$enabled = enabled;
        this.$context = context;
        this.$pressed = mutableState;
        this.$recording = mutableState2;
        this.$sending = mutableState3;
        this.$videoRec = videoRec;
        this.$onFailure = state;
    }

    @Override
    public final H4.d_2 create(Object obj, H4.d_2 continuation) {
        VideoNoteRecordAction videoNoteRecordAction = new VideoNoteRecordAction(this.$enabled, this.$context, this.$pressed, this.$recording, this.$sending, this.$videoRec, this.$onFailure, continuation);
        // The scope argument is kept so invokeSuspend can read it.
        videoNoteRecordAction.scope = obj;
        return videoNoteRecordAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke always returns the unit value and ignores what invokeSuspend returns.
        VideoNoteRecordAction videoNoteRecordAction = (VideoNoteRecordAction) create((a5.z_2) obj, (H4.d_2) obj2);
        D4.C_2 unit = D4.C_2.a;
        videoNoteRecordAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(obj);
        a5.z_2 coroutineScope = (a5.z_2) this.scope;
        D4.C_2 unit = D4.C_2.a;
        // All four conditions must hold. A repeated run while recording or sending does nothing,
        // so a second recording cannot start in parallel.
        if (this.$enabled && this.$pressed.getValue().booleanValue() && !this.$recording.getValue().booleanValue() && !this.$sending.getValue().booleanValue()) {
            // The name has the form videonote_<millis>.mp4. Two starts in the same millisecond
            // would name the same file.
            File file = new File(this.$context.getCacheDir(), "videonote_" + System.currentTimeMillis() + ".mp4");
            // The flag is set before startRecording, so the guard above already blocks a repeat
            // during the start.
            this.$recording.setValue(Boolean.TRUE);
            Object result;
            try {
                this.$videoRec.startRecording(file);
                result = unit;
            } catch (Throwable th) {
                result = c3.b_2.g(th);
            }
            // Starting failed: reset the recording flag and report it.
            if (D4.n_2.a(result) != null) {
                this.$recording.setValue(Boolean.FALSE);
                ((Function0) this.$onFailure.getValue()).invoke();
            }
        }
        return unit;
    }
}
