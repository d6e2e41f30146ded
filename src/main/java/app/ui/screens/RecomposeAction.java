/*
 * Re-runs previewCard with the composer it is given and the captured changed mask.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RecomposeAction implements Function2 {
    public final int changedFlagsBase;

    public RecomposeAction(int changedFlagsBase) {
        this.changedFlagsBase = changedFlagsBase;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        Composer $composer = (Composer) o;
        ((Integer) o2).intValue();
        // Bit 0 is set to force recomposition, so a base of 0 is passed as 1 before
        // updateChangedFlags.
        AppearanceScreenKt.previewCard($composer, RecomposeScopeImplKt.updateChangedFlags(changedFlagsBase | 1));
        return Unit.INSTANCE;
    }
}
