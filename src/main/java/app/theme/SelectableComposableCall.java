package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for ComponentsKt.OnyxField. It holds the callbacks on and trailing by
 * reference, so a restart calls the same instances as the first composition.
 */
public final class SelectableComposableCall implements Function2 {
    public final String label;
    public final Function1 on;
    public final String description;
    public final Modifier modifier;
    public final ImageVector icon;
    public final int lines;
    public final boolean enabled;
    public final Function2 trailing;
    public final int changedFlags;
    public final int defaultFlags;

    public SelectableComposableCall(String str, Function1 function1, String str2, Modifier modifier, ImageVector imageVector, int i, boolean z, Function2 function2, int i2, int i3) {
        this.label = str;
        this.on = function1;
        this.description = str2;
        this.modifier = modifier;
        this.icon = imageVector;
        this.lines = i;
        this.enabled = z;
        this.trailing = function2;
        this.changedFlags = i2;
        this.defaultFlags = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The incoming changed mask from the Composer is unboxed only; the captured changedFlags,
        // with its low bit forced on, is what reaches the call.
        ComponentsKt.OnyxField(label, on, description, modifier, icon, lines, enabled, trailing, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), defaultFlags);
        return Unit.INSTANCE;
    }
}
