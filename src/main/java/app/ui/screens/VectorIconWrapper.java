/*
 * Recompose callback that calls either Stat or iconStatRow again with saved arguments. Each
 * constructor sets variant and stores its arguments in shared fields, so content and target change
 * type per variant. Variant 0 holds a String value and a Modifier, and variant 1 holds an
 * ImageVector and a Function0 click handler. color is passed through as a long in both.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class VectorIconWrapper implements Function2 {
    public final int variant;
    public final Object content;
    public final String label;
    /**
     * The color as the raw long that both composables take.
     */
    public final long color;
    public final Object target;
    public final int changed;

    /**
     * Sets variant 1, which the default branch handles.
     */
    public VectorIconWrapper(ImageVector imageVector, String label, long color, Function0 onClick, int changed) {
        this.variant = 1;
        this.content = imageVector;
        this.label = label;
        this.color = color;
        this.target = onClick;
        this.changed = changed;
    }

    /**
     * Sets variant 0 for Stat, keeping value in content and modifier in target.
     */
    public VectorIconWrapper(String label, String value, long color, Modifier modifier, int changed) {
        this.variant = 0;
        this.label = label;
        this.content = value;
        this.color = color;
        this.target = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        switch (variant) {
            case 0:
                {
                    Composer composer = (Composer) composerObject;
                    ((Integer) changedObject).getClass();
                    // The Integer above is only null-checked. ORing 1 sets the lowest bit of the
                    // saved mask, so 8 becomes 9 before updateChangedFlags.
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    String value = (String) content;
                    long color = this.color;
                    Modifier modifier = (Modifier) target;
                    AdminScreenKt.Stat(label, value, color, modifier, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer2 = (Composer) composerObject;
                    ((Integer) changedObject).intValue();
                    // This branch unboxed with intValue rather than getClass; either way only a
                    // null Integer throws. The mask is adjusted the same way as in the Stat
                    // branch.
                    int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    ChatsKt.iconStatRow((ImageVector) content, label, color, (Function0) target, composer2, updateChangedFlags2);
                    return Unit.INSTANCE;
                }
        }
    }
}
