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

    public ClickableIconComposableCall(String str, Function0 function0, Modifier modifier, ImageVector imageVector, boolean z, float f, int i, int i2) {
        this.title = str;
        this.onClick = function0;
        this.modifier = modifier;
        this.icon = imageVector;
        this.enabled = z;
        this.alpha = f;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The low changed bit is forced on before updateChangedFlags; defaultFlags passes through
        // so that defaulted parameters stay defaulted.
        ComponentsKt.GradientButton(title, onClick, modifier, icon, enabled, alpha, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), defaultFlags);
        return Unit.INSTANCE;
    }
}
