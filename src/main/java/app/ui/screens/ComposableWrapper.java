/*
 * Restart lambda shared by two composables in AppearanceScreenKt, selected by variant: variant 0
 * re-runs actionButton, and every other value re-runs chipRow. The three Object fields and the
 * Function field are untyped slots whose meaning depends on the variant, and each branch casts
 * them to the types its composable takes.
 */
package app.ui.screens;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Function;
import kotlin.Unit;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function2;

public final class ComposableWrapper implements Function2 {
    public final int variant;
    public final Function function;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int changed;

    public ComposableWrapper(Object first, Object second, Object third, Function function, int changed, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.function = function;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The constructor does not check that the slots match the variant. A mismatch shows up as
        // a ClassCastException when Compose invokes this object.
        switch (this.variant) {
            case 0:
                int changedFlags;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                // The lowest mask bit is set to force recomposition, and the incoming Int is
                // ignored.
                changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                AppearanceScreenKt.actionButton((String) this.first, (androidx.compose.ui.graphics.vector.ImageVector) this.second, (androidx.compose.ui.Modifier) this.third, (Function0) this.function, composer, changedFlags);
                return Unit.INSTANCE;
            default:
                int changedFlags2;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                changedFlags2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                // In this branch, first is the enum's entry list and second is the current entry.
                // Third and function are two single-argument callbacks.
                AppearanceScreenKt.chipRow((EnumEntries) this.first, (Enum) this.second, (Function1) this.third, (Function1) this.function, composer2, changedFlags2);
                return Unit.INSTANCE;
        }
    }
}
