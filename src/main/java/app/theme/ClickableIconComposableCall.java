/*
 * Replays a GradientButton call from values stored once at construction, so a restart runs the
 * button again with the same onClick instance, modifier and icon. invoke needs a Composer first
 * and a Number second, because both are cast before the call. Nothing here is mutable, so every
 * restart from one instance passes identical arguments.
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
 * Restart lambda for ComponentsKt.GradientButton, holding the enabled flag and alpha captured at the
 * first composition.
 */
public final class ClickableIconComposableCall implements Function2 {
    public final String title;
    public final Function0 onClick;
    public final Modifier modifier;
    public final ImageVector icon;
    public final boolean enabled;
    public final float alpha;
    public final int changedFlags;
    public final int defaultFlags;

    public ClickableIconComposableCall(String title, Function0 onClick, Modifier modifier, ImageVector icon, boolean enabled, float alpha, int changedFlags, int defaultFlags) {
        this.title = title;
        this.onClick = onClick;
        this.modifier = modifier;
        this.icon = icon;
        this.enabled = enabled;
        this.alpha = alpha;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // The second invoke argument is only unboxed and then dropped; the recomposition mask
        // comes from changedFlags with bit 0 set, passed through updateChangedFlags, and
        // defaultFlags goes through untouched.
        ComponentsKt.GradientButton(title, onClick, modifier, icon, enabled, alpha, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), defaultFlags);
        return Unit.INSTANCE;
    }
}
