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

    public IconComposableCall(String str, long j, long j2, ImageVector imageVector, long j3, int i, int i2, int i3) {
        this.title = str;
        this.titleColor = j;
        this.tint = j2;
        this.icon = imageVector;
        this.background = j3;
        this.size = i;
        this.changedFlags = i2;
        this.defaultFlags = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // Only changedFlags is adjusted; defaultFlags passes through as is, so parameters left at
        // their defaults keep them on restart.
        ComponentsKt.OnyxPill(title, titleColor, tint, icon, background, size, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), defaultFlags);
        return Unit.INSTANCE;
    }
}
