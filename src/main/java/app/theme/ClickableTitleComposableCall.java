/*
 * Replays a GhostButton call with the arguments captured at construction; unlike the
 * GradientButton replay it carries no enabled flag. invoke casts its arguments to Composer and
 * Number, so a wrong type throws before GhostButton runs.
 */
package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for ComponentsKt.GhostButton, keeping the same onClick instance across restarts.
 */
public final class ClickableTitleComposableCall implements Function2 {
    public final String title;
    public final Function0 onClick;
    public final Modifier modifier;
    public final ImageVector icon;
    public final float alpha;
    public final int changedFlags;
    public final int defaultFlags;

    public ClickableTitleComposableCall(String title, Function0 onClick, Modifier modifier, ImageVector icon, float alpha, int changedFlags, int defaultFlags) {
        this.title = title;
        this.onClick = onClick;
        this.modifier = modifier;
        this.icon = icon;
        this.alpha = alpha;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // changedFlags is ORed with 1 before updateChangedFlags, and the unboxed changed argument
        // plays no part in the call.
        ComponentsKt.GhostButton(title, onClick, modifier, icon, alpha, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), defaultFlags);
        return Unit.INSTANCE;
    }
}
