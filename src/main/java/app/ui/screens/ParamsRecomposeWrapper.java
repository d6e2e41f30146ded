/*
 * Recompose callback that calls either SheetAction or toggleRow again with saved arguments. Each
 * constructor fixes variant and stores its arguments in shared fields, so content and callback
 * hold different types per variant. Variant 0 holds an ImageVector and a Function0, and variant 1
 * holds a description String and a Function1. invoke casts them back to match.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ParamsRecomposeWrapper implements Function2 {
    public final int variant;
    /**
     * Holds an ImageVector for variant 0 and the description String otherwise.
     */
    public final Object content;
    public final String label;
    public final boolean flag;
    /**
     * Holds the Function0 click handler for variant 0 and the Function1 change handler otherwise.
     */
    public final Function callback;
    public final int changed;
    /**
     * Passed unchanged as the last argument of whichever composable is called.
     */
    public final int defaults;

    /**
     * The changed and defaults masks come first in this constructor but are passed last to
     * SheetAction.
     */
    public ParamsRecomposeWrapper(int changed, int defaults, ImageVector imageVector, String label, Function0 onClick, boolean flag) {
        this.variant = 0;
        this.content = imageVector;
        this.label = label;
        this.flag = flag;
        this.callback = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * description goes into content, which the default branch casts back to String for toggleRow.
     */
    public ParamsRecomposeWrapper(String label, String description, boolean flag, Function1 onChange, int changed, int defaults) {
        this.variant = 1;
        this.label = label;
        this.content = description;
        this.flag = flag;
        this.callback = onChange;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        switch (variant) {
            case 0:
                {
                    Composer composer = (Composer) composerObject;
                    ((Integer) changedObject).getClass();
                    // The Integer above is only null-checked. ORing 1 sets the lowest bit of the
                    // saved mask, so changed 0 becomes 1 before updateChangedFlags.
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    String label = this.label;
                    Function0 function0 = (Function0) callback;
                    int defaults = this.defaults;
                    AdminScreenKt.SheetAction((ImageVector) content, label, flag, function0, composer, updateChangedFlags, defaults);
                    return Unit.INSTANCE;
                }
            // Reached by variant 1, the only other value either constructor sets.
            default:
                {
                    Composer composer2 = (Composer) composerObject;
                    ((Integer) changedObject).getClass();
                    int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    String label = this.label;
                    Function1 function1 = (Function1) callback;
                    int defaults = this.defaults;
                    AppearanceScreenKt.toggleRow(label, (String) content, flag, function1, composer2, updateChangedFlags2, defaults);
                    return Unit.INSTANCE;
                }
        }
    }
}
