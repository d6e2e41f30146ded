/*
 * Restart lambda for the Compose runtime. Each call receives a Composer and a changed int, and
 * re-runs AdminScreen or CallsScreen with the callbacks and flags captured at construction. The
 * variant field picks the screen. The two constructors take the same values in a different order,
 * and only the second one sets the variant from its argument.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AdminOrCallsScreenRestart implements Function2 {
    public final int variant;
    public final Function2 content;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;
    /**
     * The caller's changed flags. invoke ORs in bit 0 before updateChangedFlags, so the re-run
     * scope counts as forced.
     */
    public final int changed;

    /**
     * Fixed to variant 2, which falls to the default branch and renders CallsScreen.
     */
    public AdminOrCallsScreenRestart(Function2 content, Function0 primaryAction, Function0 secondaryAction, int changed) {
        this.variant = 2;
        this.content = content;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.changed = changed;
    }

    /**
     * Used for variants 0 and 1, AdminScreen's two restart points; both make the same call.
     */
    public AdminOrCallsScreenRestart(Function0 primaryAction, Function2 content, Function0 secondaryAction, int changed, int variant) {
        this.variant = variant;
        this.primaryAction = primaryAction;
        this.content = content;
        this.secondaryAction = secondaryAction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int variant = this.variant;
        // The Composer arrives as Object and is cast. The Integer argument is unboxed, but its
        // value is unused, so only the stored flags reach the screen.
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        // Any variant other than 0 and 1, not only 2, renders CallsScreen.
        switch (variant) {
            case 0:
                {
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    Function0 primaryAction = this.primaryAction;
                    // AdminScreen takes primaryAction first and content second. CallsScreen below
                    // takes content first, then primaryAction.
                    AdminScreenKt.AdminScreen(primaryAction, content, secondaryAction, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    Function0 primaryAction = this.primaryAction;
                    AdminScreenKt.AdminScreen(primaryAction, content, secondaryAction, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            default:
                CallsScreenKt.CallsScreen(content, this.primaryAction, secondaryAction, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
        }
    }
}
