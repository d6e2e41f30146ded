/*
 * Captures the arguments of one CallScreenKt.CircleButton call so that Compose can run it again.
 * invoke repeats the call with the same icon, tint, title, enabled flag, click handler and flags,
 * using the Composer it is given.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IconLambda implements Function2 {
    public final ImageVector icon;
    public final long tint;
    public final String title;
    public final boolean enabled;
    public final Function0 onClick;
    public final int changed;
    public final int flags;

    public IconLambda(ImageVector icon, long tint, String title, boolean enabled, Function0 onClick, int changed, int flags) {
        this.icon = icon;
        this.tint = tint;
        this.title = title;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object o, Object p) {
        Composer c = (Composer) o;
        // The second argument is ignored. changed is OR-ed with 1 before updateChangedFlags, and
        // the call always returns Unit.
        CallScreenKt.CircleButton(icon, tint, title, enabled, onClick, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1), flags);
        return Unit.INSTANCE;
    }
}
