/*
 * Replays an OnyxPill call from the values stored at construction. The three colour-like arguments
 * are held as raw long values and handed back unchanged in their original order. invoke casts its
 * first argument to Composer and unboxes the second as a Number before the call.
 */
package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that runs ComponentsKt.OnyxPill again with the arguments captured at its first
 * composition.
 */
public final class IconComposableCall implements Function2 {
    public final String title;
    public final long titleColor;
    public final long tint;
    public final ImageVector icon;
    public final long background;
    public final int size;
    public final int changedFlags;
    public final int defaultFlags;

    public IconComposableCall(String title, long titleColor, long tint, ImageVector icon, long background, int size, int changedFlags, int defaultFlags) {
        this.title = title;
        this.titleColor = titleColor;
        this.tint = tint;
        this.icon = icon;
        this.background = background;
        this.size = size;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // updateChangedFlags receives changedFlags with bit 0 set; defaultFlags and the int size
        // pass through as captured.
        ComponentsKt.OnyxPill(title, titleColor, tint, icon, background, size, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), defaultFlags);
        return Unit.INSTANCE;
    }
}
