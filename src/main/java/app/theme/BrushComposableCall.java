package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.Brush;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for ComponentsKt.OnyxAvatar. All seven arguments are stored unchanged and passed
 * back in their original order.
 */
public final class BrushComposableCall implements Function2 {
    public final String label;
    public final float alpha;
    public final Brush brush;
    public final boolean enabled;
    public final boolean checked;
    public final long color;
    public final String text;
    public final int changedFlags;
    public final int defaultFlags;

    public BrushComposableCall(String str, float f, Brush brush, boolean z, boolean z2, long j, String str2, int i, int i2) {
        this.label = str;
        this.alpha = f;
        this.brush = brush;
        this.enabled = z;
        this.checked = z2;
        this.color = j;
        this.text = str2;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The low changed bit is forced on; defaultFlags is forwarded untouched, so defaulted
        // parameters keep their default values.
        ComponentsKt.OnyxAvatar(label, alpha, brush, enabled, checked, color, text, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), defaultFlags);
        return Unit.INSTANCE;
    }
}
