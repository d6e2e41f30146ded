/*
 * Replays an OnyxField call from values captured at construction, passing the on callback and the
 * trailing content back in their original positions. invoke casts its first argument to Composer
 * and unboxes its second as a Number, so other types throw before OnyxField runs. Nothing is
 * recomputed on restart: lines, enabled and the two flag masks keep their captured values.
 */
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

    public SelectableComposableCall(String label, Function1 on, String description, Modifier modifier, ImageVector icon, int lines, boolean enabled, Function2 trailing, int changedFlags, int defaultFlags) {
        this.label = label;
        this.on = on;
        this.description = description;
        this.modifier = modifier;
        this.icon = icon;
        this.lines = lines;
        this.enabled = enabled;
        this.trailing = trailing;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // The unboxed changed value is discarded; changedFlags gets bit 0 set and passes through
        // updateChangedFlags, and defaultFlags goes through unchanged.
        ComponentsKt.OnyxField(label, on, description, modifier, icon, lines, enabled, trailing, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), defaultFlags);
        return Unit.INSTANCE;
    }
}
