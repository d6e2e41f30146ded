/*
 * Recompose callback that calls switchRow again with the values captured when the row was first
 * composed: the checked and enabled flags, the toggle and click callbacks, and the changed mask.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ForwardingComposable implements Function2 {
    public final boolean checked;
    public final boolean enabled;
    public final Function1 onToggle;
    public final Function0 onClick;
    public final int changed;

    public ForwardingComposable(boolean checked, boolean enabled, Function1 onToggle, Function0 onClick, int changed) {
        this.checked = checked;
        this.enabled = enabled;
        this.onToggle = onToggle;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        // The Integer from Compose was unboxed above only so a null throws; the saved mask is used
        // instead. ORing 1 sets its lowest bit, so 4 becomes 5 before updateChangedFlags adapts
        // it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        SwitchRowKt.switchRow(this.checked, this.enabled, this.onToggle, this.onClick, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
