package app.ui.screens;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.media.VideoNoteRecorder;

import kotlin.jvm.functions.Function0;

/**
 * Runs when $active is false. It either stops a running recording once, or runs the release
 * callback if no call is active.
 */
public final class CallStateObserver extends J4.i_2 implements Q4.c_2 {
    public Object scope;
    public final boolean $active;
    public final State $onRelease;
    public final MutableState<Boolean> $callActive;
    public final MutableState<Boolean> $endRequested;
    public final VideoNoteRecorder $ws;

    public CallStateObserver(boolean active, State state, MutableState<Boolean> mutableState, MutableState<Boolean> mutableState2, VideoNoteRecorder recorder, H4.d_2 continuation) {
        super(2, continuation);
        this.$active = active;
        this.$onRelease = state;
        this.$callActive = mutableState;
        this.$endRequested = mutableState2;
        this.$ws = recorder;
    }

    @Override
    public final H4.d_2 create(Object obj, H4.d_2 continuation) {
        CallStateObserver callStateObserver = new CallStateObserver(this.$active, this.$onRelease, this.$callActive, this.$endRequested, this.$ws, continuation);
        callStateObserver.scope = obj;
        return callStateObserver;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CallStateObserver callStateObserver = (CallStateObserver) create((a5.z_2) obj, (H4.d_2) obj2);
        D4.C_2 unit = D4.C_2.a;
        callStateObserver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(obj);
        a5.z_2 coroutineScope = (a5.z_2) this.scope;
        D4.C_2 unit = D4.C_2.a;
        // Nothing happens while $active is true.
        if (!this.$active) {
            // Stop a running recording once; otherwise run the release callback.
            if (this.$callActive.getValue().booleanValue() && !this.$endRequested.getValue().booleanValue()) {
                // endRequested is set before stopRecording. A later run then skips this branch
                // even if stopRecording throws.
                this.$endRequested.setValue(Boolean.TRUE);
                try {
                    // A failure from stopRecording is caught and dropped, and endRequested stays
                    // true.
                    this.$ws.stopRecording();
                } catch (Throwable th) {
                    c3.b_2.g(th);
                }
            } else if (!this.$callActive.getValue().booleanValue()) {
                ((Function0) this.$onRelease.getValue()).invoke();
            }
        }
        return unit;
    }
}
