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

    public LambdaComposableCall(Modifier modifier, float f, long j, ComposableLambda composableLambda, int i) {
        this.modifier = modifier;
        this.size = f;
        this.color = j;
        this.content = composableLambda;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // No argument is defaulted (mask 0); changedFlags has its low bit forced on.
        ComponentsKt.GlassCard(modifier, size, color, (Function2) content, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), 0);
        return Unit.INSTANCE;
    }
}
