/*
 * Handles the end of a press for a video note: when $active is false, it either stops a running
 * recording once or, if none is running, calls the release callback. invoke builds a copy with
 * create, runs invokeSuspend and returns Unit.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.media.VideoNoteRecorder;

import kotlin.jvm.functions.Function0;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class VideoNoteReleaseAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final boolean $active;
    public final State $onRelease;
    public final MutableState<Boolean> $callActive;
    public final MutableState<Boolean> $endRequested;
    /**
     * Only stopRecording is called on it, and only while callActive is true and no stop has been
     * asked for yet.
     */
    public final VideoNoteRecorder $ws;

    public VideoNoteReleaseAction(boolean active, State state, MutableState<Boolean> mutableState, MutableState<Boolean> mutableState2, VideoNoteRecorder recorder, Continuation continuation) {
        super(2, continuation);
        this.$active = active;
        this.$onRelease = state;
        this.$callActive = mutableState;
        this.$endRequested = mutableState2;
        this.$ws = recorder;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        VideoNoteReleaseAction videoNoteReleaseAction = new VideoNoteReleaseAction(this.$active, this.$onRelease, this.$callActive, this.$endRequested, this.$ws, continuation);
        videoNoteReleaseAction.scope = obj;
        return videoNoteReleaseAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        VideoNoteReleaseAction videoNoteReleaseAction = (VideoNoteReleaseAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        videoNoteReleaseAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Unit unit = Unit.INSTANCE;
        // With $active true nothing happens; otherwise, when callActive is false, the callback is
        // read from the State at that moment and called, so its current value is used.
        if (!this.$active) {
            // Stop a running recording once; otherwise run the release callback.
            if (this.$callActive.getValue().booleanValue() && !this.$endRequested.getValue().booleanValue()) {
                // endRequested is set before stopRecording, so a repeated run sees it and skips
                // the stop: callActive true with endRequested false stops once, and the next run,
                // with both true, does nothing.
                this.$endRequested.setValue(Boolean.TRUE);
                try {
                    this.$ws.stopRecording();
                } catch (Throwable th) {
                    // A failure to stop is swallowed: endRequested stays true and no callback
                    // runs.
                    ResultKt.createFailure(th);
                }
            } else if (!this.$callActive.getValue().booleanValue()) {
                ((Function0) this.$onRelease.getValue()).invoke();
            }
        }
        return unit;
    }
}
