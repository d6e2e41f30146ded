/*
 * Recompose callback that calls InvitesPane again with the saved index and changed mask. The mask
 * Compose passes in is used only for a null check.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RecomposeValueWrapper implements Function2 {
    public final int index;
    public final int changed;

    public RecomposeValueWrapper(int index, int changed) {
        this.index = index;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        // ORing 1 sets the lowest bit of the saved mask, so changed 0 becomes 1.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        AdminScreenKt.InvitesPane(index, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
