package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for ComponentsKt.GlassCard. The content lambda is stored by reference and
 * handed back unchanged.
 */
public final class LambdaComposableCall implements Function2 {
    public final Modifier modifier;
    public final float size;
    public final long color;
    public final ComposableLambda content;
    public final int changedFlags;

    public LambdaComposableCall(Modifier modifier, float size, long color, ComposableLambda content, int changedFlags) {
        this.modifier = modifier;
        this.size = size;
        this.color = color;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // No argument is defaulted (mask 0); changedFlags has its low bit forced on.
        ComponentsKt.GlassCard(modifier, size, color, (Function2) content, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), 0);
        return Unit.INSTANCE;
    }
}
