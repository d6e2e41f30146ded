/*
 * Starts a video note recording when every condition holds at the moment the coroutine runs.
 * invoke builds a fresh copy through create and runs invokeSuspend once, returning Unit whatever
 * that produces; the states pressed, recording and sending come from the caller, and recording is
 * the flag this code sets and clears.
 */
package app.ui.screens;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.media.VideoNoteRecorder;

import java.io.File;

import kotlin.jvm.functions.Function0;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class VideoNoteRecordAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final boolean $enabled;
    public final Context $context;
    public final MutableState<Boolean> $pressed;
    public final MutableState<Boolean> $recording;
    public final MutableState<Boolean> $sending;
    public final VideoNoteRecorder $videoRec;
    /**
     * A State holding a Function0; it is read only when starting fails, so the callback current at
     * that moment is the one called.
     */
    public final State $onFailure;

    public VideoNoteRecordAction(boolean enabled, Context context, MutableState<Boolean> pressed, MutableState<Boolean> recording, MutableState<Boolean> sending, VideoNoteRecorder videoRec, State onFailure, Continuation continuation) {
        super(2, continuation);
        this.$enabled = enabled;
        this.$context = context;
        this.$pressed = pressed;
        this.$recording = recording;
        this.$sending = sending;
        this.$videoRec = videoRec;
        this.$onFailure = onFailure;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        VideoNoteRecordAction videoNoteRecordAction = new VideoNoteRecordAction(this.$enabled, this.$context, this.$pressed, this.$recording, this.$sending, this.$videoRec, this.$onFailure, continuation);
        videoNoteRecordAction.scope = obj;
        return videoNoteRecordAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        VideoNoteRecordAction videoNoteRecordAction = (VideoNoteRecordAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        videoNoteRecordAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Unit unit = Unit.INSTANCE;
        // Runs only if recording is enabled, the press is still held, and neither a recording nor
        // a send is in progress; otherwise nothing changes.
        if (this.$enabled && this.$pressed.getValue().booleanValue() && !this.$recording.getValue().booleanValue() && !this.$sending.getValue().booleanValue()) {
            // The name carries the current time in milliseconds, so each start writes a new file
            // in the app cache directory: videonote_, then that count, then .mp4.
            File file = new File(this.$context.getCacheDir(), "videonote_" + System.currentTimeMillis() + ".mp4");
            // recording is set before startRecording is called, so another run during the start
            // sees it and stops at the check above.
            this.$recording.setValue(Boolean.TRUE);
            Object result;
            try {
                this.$videoRec.startRecording(file);
                result = unit;
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
            // Starting failed: reset the recording flag and report it.
            if (result instanceof Result.Failure) {
                this.$recording.setValue(Boolean.FALSE);
                ((Function0) this.$onFailure.getValue()).invoke();
            }
        }
        return unit;
    }
}
