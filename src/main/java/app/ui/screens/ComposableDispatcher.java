/*
 * Re-runs one of five screen composables chosen by kind, each receiving the same callback and the
 * stored changed flags with the lowest bit set: 0 ServerPane, 1 appearanceScreen, 2
 * DiagnosticsScreen, 3 RequestsScreen, and any other value LockScreen.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableDispatcher implements Function2 {
    public final int changed;
    public final int kind;
    public final Function0 callback;

    public ComposableDispatcher(int changed, int kind, Function0 callback) {
        this.kind = kind;
        this.callback = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The composer comes from the first argument for every branch; the second argument must be
        // a Number or the cast throws, but its value is not used.
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (kind) {
            case 0:
                AdminScreenKt.ServerPane(callback, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            case 1:
                AppearanceScreenKt.appearanceScreen(callback, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            case 2:
                DiagnosticsScreenKt.DiagnosticsScreen(callback, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            case 3:
                RequestsScreenKt.RequestsScreen(callback, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            default:
                LockScreenKt.LockScreen(callback, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
        }
    }
}
