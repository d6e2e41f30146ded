/*
 * Holds the arguments of one InCallContent call so that Compose can run it again. invoke casts the
 * composer, casts the second argument to Integer but ignores its value, and calls InCallContent
 * with the captured values.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import io.livekit.android.room.Room;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that re-invokes InCallContent with the arguments captured from the last
 * composition.
 */
public final class InCallContentRestart implements Function2 {
    public final Room room;
    public final String peerName;
    public final int elapsedSeconds;
    public final Modifier modifier;
    public final Function0 onEnd;
    /**
     * changed holds the flags mask of the captured call. Each invoke passes an adjusted copy
     * through updateChangedFlags and never stores the result back.
     */
    public final int changed;

    public InCallContentRestart(Room room, String peerName, int elapsedSeconds, Modifier modifier,
                            Function0 onEnd, int changed) {
        this.room = room;
        this.peerName = peerName;
        this.elapsedSeconds = elapsedSeconds;
        this.modifier = modifier;
        this.onEnd = onEnd;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        Composer composerLocal = (Composer) composer;
        ((Integer) flags).getClass();
        // Setting bit 1 forces the restarted call to recompose rather than skip.
        int flagsLocal = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // The arguments follow the field order, with the composer second to last and the flags
        // last.
        CallScreenKt.InCallContent(this.room, this.peerName, this.elapsedSeconds,
                this.modifier, this.onEnd, composerLocal, flagsLocal);
        return Unit.INSTANCE;
    }
}
