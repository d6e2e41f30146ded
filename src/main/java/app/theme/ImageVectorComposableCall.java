/*
 * Replays an IconButtonGhost call with the captured icon, handler, colour and alpha. invoke casts
 * only its first argument, to Composer, and never reads the second.
 */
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

    public ImageVectorComposableCall(ImageVector icon, Function0 onClick, long color, float alpha, int changedFlags, int defaultFlags) {
        this.icon = icon;
        this.onClick = onClick;
        this.color = color;
        this.alpha = alpha;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Because the changed argument is never cast, any value there is accepted; the mask is
        // rebuilt from changedFlags with bit 0 set.
        ComponentsKt.IconButtonGhost(icon, onClick, color, alpha, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), defaultFlags);
        return Unit.INSTANCE;
    }
}
