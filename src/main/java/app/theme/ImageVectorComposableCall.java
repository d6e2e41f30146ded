package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for ComponentsKt.IconButtonGhost with the captured icon, click handler, color and
 * alpha.
 */
public final class ImageVectorComposableCall implements Function2 {
    public final ImageVector icon;
    public final Function0 onClick;
    public final long color;
    public final float alpha;
    public final int changedFlags;
    public final int defaultFlags;

    public ImageVectorComposableCall(ImageVector imageVector, Function0 function0, long j, float f, int i, int i2) {
        this.icon = imageVector;
        this.onClick = function0;
        this.color = j;
        this.alpha = f;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The captured changedFlags replaces the Composer's mask, with the low bit forced on;
        // defaultFlags is forwarded unchanged.
        ComponentsKt.IconButtonGhost(icon, onClick, color, alpha, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), defaultFlags);
        return Unit.INSTANCE;
    }
}
