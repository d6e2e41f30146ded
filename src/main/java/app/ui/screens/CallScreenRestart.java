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
    public final String arg1;
    public final String arg2;
    public final boolean enabled;
    public final String arg3;
    public final Function0 onClick;
    public final int changedFlags;

    public CallScreenRestart(String arg1, String arg2, boolean enabled, String arg3,
                                 Function0 onClick, int changedFlags, int kindValue) {
        this.kind = kindValue;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.enabled = enabled;
        this.arg3 = arg3;
        this.onClick = onClick;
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
                CallScreenKt.CallScreen(this.arg1, this.arg2, this.enabled, this.arg3,
                        this.onClick, composer1, flagsLocal);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composer;
                ((Integer) flags).intValue();
                int flagsLocal2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                CallScreenKt.CallScreen(this.arg1, this.arg2, this.enabled, this.arg3,
                        this.onClick, composer2, flagsLocal2);
                return Unit.INSTANCE;
        }
    }
}
