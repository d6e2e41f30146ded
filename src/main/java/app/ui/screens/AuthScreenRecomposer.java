/*
 * Restarts one of two authentication screens with the two Function0 callbacks it holds: mode 0
 * draws InviteScreen and every other mode draws LoginScreen. The Composer and the changed value
 * arrive as plain Objects and are cast inside invoke.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AuthScreenRecomposer implements ComposableFunction {
    public final int changedFlags;
    public final int mode;
        public final Function0 onPrimary;
    public final Function0 onSecondary;

    public AuthScreenRecomposer(Function0 onPrimary, Function0 onSecondary, int changedFlags, int mode) {
        this.mode = mode;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.changedFlags = changedFlags;
    }


    /**
     * The changed argument is only unboxed, so anything but an Integer fails with
     * ClassCastException. What reaches the screen is the stored changedFlags with its lowest bit
     * set, passed through updateChangedFlags.
     */
    @Override
    public final Object invoke(Object composer, Object changedInt) {
        switch (this.mode) {
            case 0:
                ((Integer) changedInt).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                InviteScreenKt.InviteScreen(this.onPrimary, this.onSecondary, (Composer) composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
        ((Integer) changedInt).intValue();
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        LoginScreenKt.LoginScreen(this.onPrimary, this.onSecondary, (Composer) composer, updateChangedFlags2);
        return Unit.INSTANCE;
        }
    }
}
