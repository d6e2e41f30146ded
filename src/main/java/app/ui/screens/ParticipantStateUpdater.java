package app.ui.screens;

import androidx.compose.runtime.MutableState;

import io.livekit.android.room.participant.Participant;

import kotlin.jvm.functions.Function0;

/**
 * Tracks whether a participant has been seen. A present participant sets the state true; once it
 * is null after that, onEnd is called.
 */
public final class ParticipantStateUpdater extends J4.i_2 implements Q4.c_2 {
    public final Participant participant;
    public final Function0 onEnd;
    public final MutableState state;

    public ParticipantStateUpdater(Participant participant, Function0 function0, MutableState mutableState, H4.d_2 continuation) {
        super(2, continuation);
        this.participant = participant;
        this.onEnd = function0;
        this.state = mutableState;
    }

    @Override
    public final H4.d_2 create(Object obj, H4.d_2 continuation) {
        Function0 function0 = onEnd;
        MutableState mutableState = state;
        return new ParticipantStateUpdater(participant, function0, mutableState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ParticipantStateUpdater participantStateUpdater = (ParticipantStateUpdater) create((a5.z_2) obj, (H4.d_2) obj2);
        D4.C_2 unit = D4.C_2.a;
        participantStateUpdater.invokeSuspend(unit);
        // invokeSuspend's result is dropped; unit is always returned.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(obj);
        Participant participant = this.participant;
        MutableState mutableState = state;
        // A non-null participant only sets the flag, so onEnd can fire only after true was
        // recorded.
        if (participant != null) {
            mutableState.setValue(Boolean.TRUE);
        } else if (((Boolean) mutableState.getValue()).booleanValue()) {
            onEnd.invoke();
        }
        return D4.C_2.a;
    }
}
