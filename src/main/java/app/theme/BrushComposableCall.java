/*
 * Replays one OnyxAvatar composition with the values captured at construction, so a restart by the
 * Compose runtime draws the avatar from the same inputs. invoke casts its first argument to
 * Composer and unboxes its second as a Number, so any other argument types throw
 * ClassCastException before OnyxAvatar runs.
 */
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

    public BrushComposableCall(String label, float alpha, Brush brush, boolean enabled, boolean checked, long color, String text, int changedFlags, int defaultFlags) {
        this.label = label;
        this.alpha = alpha;
        this.brush = brush;
        this.enabled = enabled;
        this.checked = checked;
        this.color = color;
        this.text = text;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // The unboxed changed value is not forwarded; the stored changedFlags gets its low bit set
        // and goes through updateChangedFlags, while defaultFlags is passed exactly as captured.
        ComponentsKt.OnyxAvatar(label, alpha, brush, enabled, checked, color, text, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), defaultFlags);
        return Unit.INSTANCE;
    }
}
