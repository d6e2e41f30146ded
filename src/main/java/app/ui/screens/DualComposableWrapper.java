/*
 * Re-invokes one of two composables that share the parameters (String, String, Function0). Mode 0
 * draws a PinKey and any other mode draws the owner read screen. Both receive first, second and
 * callback in that order.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DualComposableWrapper implements ComposableFunction {
    public final int changedFlags;
    public final int mode;
    public final Function0 callback;
    public final String first;
    public final String second;

    public DualComposableWrapper(String first, String second, Function0 callback, int changedFlags, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }


    /**
     * The changed argument is ignored. The stored changedFlags, with bit 0 set, goes through
     * updateChangedFlags, and composer must be a Composer or the cast fails.
     */
    @Override
    public final Object invoke(Object composer, Object changedInt) {
        switch (this.mode) {
            case 0:
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                LockScreenKt.PinKey(this.first, this.second, this.callback, (Composer) composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        OwnerReadScreenKt.ownerReadScreen(this.first, this.second, this.callback, (Composer) composer, updateChangedFlags2);
        return Unit.INSTANCE;
        }
    }

}
