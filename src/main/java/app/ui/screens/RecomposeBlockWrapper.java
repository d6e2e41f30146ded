/*
 * Recompose callback that calls one of two admin panes again with a saved int argument, a saved
 * function block and the saved changed mask. The block is cast to Function0 for UsersPane and to
 * Function2 for ChatsPane, so whoever creates the wrapper must pair the variant with a block of
 * the matching type.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RecomposeBlockWrapper implements Function2 {
    public final int variant;
    public final int argument;
    /**
     * A Function0 when variant is 0 and a Function2 for any other variant.
     */
    public final Function block;
    public final int changed;

    public RecomposeBlockWrapper(int argument, Function block, int changed, int variant) {
        this.variant = variant;
        this.argument = argument;
        this.block = block;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int variant = this.variant;
        // The Integer from Compose is unboxed below only so that a null throws; the saved mask
        // takes its place.
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        // Only 0 selects UsersPane; every other variant goes to ChatsPane.
        switch (variant) {
            case 0:
                {
                    // ORing 1 sets the lowest bit of changed, so 2 becomes 3 before
                    // updateChangedFlags.
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    int argument = this.argument;
                    AdminScreenKt.UsersPane(argument, (Function0) block, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            default:
                {
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    AdminScreenKt.ChatsPane(this.argument, (Function2) block, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
        }
    }
}
