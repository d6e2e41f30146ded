package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that re-invokes CallScreen with the arguments captured from the last composition.
 */
public final class CallScreenRestart implements Function2 {
    public final int kind;
    public final String chatId;
    public final String peerName;
    public final boolean connecting;
    public final String callId;
    public final Function0 onEnd;
    public final int changedFlags;

    public CallScreenRestart(String chatId, String peerName, boolean connecting, String callId,
                                 Function0 onEnd, int changedFlags, int kindValue) {
        this.kind = kindValue;
        this.chatId = chatId;
        this.peerName = peerName;
        this.connecting = connecting;
        this.callId = callId;
        this.onEnd = onEnd;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        // Both kinds make the same call; kind only tells apart the call sites that create it.
        switch (this.kind) {
            case 0:
                Composer composer1 = (Composer) composer;
                ((Integer) flags).intValue();
                // Setting bit 1 forces the restarted call to recompose; the incoming flags are
                // only cast and otherwise ignored.
                int flagsLocal = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                CallScreenKt.CallScreen(this.chatId, this.peerName, this.connecting, this.callId,
                        this.onEnd, composer1, flagsLocal);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composer;
                ((Integer) flags).intValue();
                int flagsLocal2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                CallScreenKt.CallScreen(this.chatId, this.peerName, this.connecting, this.callId,
                        this.onEnd, composer2, flagsLocal2);
                return Unit.INSTANCE;
        }
    }
}
