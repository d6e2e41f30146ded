/*
 * Coroutine body that tracks whether the remote peer has been present in a call. A non-null
 * participant sets the shared peerJoined state to true, and a null participant after the peer had
 * joined runs onEnd. This body only ever sets that state to true, never back to false.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import io.livekit.android.room.participant.Participant;

import kotlin.jvm.functions.Function0;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ParticipantStateUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Participant participant;
    public final Function0 onEnd;
    public final MutableState peerJoined;

    public ParticipantStateUpdater(Participant participant, Function0 function0, MutableState peerJoined, Continuation continuation) {
        super(2, continuation);
        this.participant = participant;
        this.onEnd = function0;
        this.peerJoined = peerJoined;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ParticipantStateUpdater(participant, onEnd, peerJoined, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ParticipantStateUpdater participantStateUpdater = (ParticipantStateUpdater) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        participantStateUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Participant participant = this.participant;
        MutableState mutableState = peerJoined;
        // Example: a run with a participant sets true, and a later run with null sees true and
        // calls onEnd. A null run before any join does nothing, so a call that has not yet
        // connected is not ended. The state must hold a non-null Boolean, or the unboxing below
        // throws.
        if (participant != null) {
            mutableState.setValue(Boolean.TRUE);
        } else if (((Boolean) mutableState.getValue()).booleanValue()) {
            onEnd.invoke();
        }
        return Unit.INSTANCE;
    }
}
