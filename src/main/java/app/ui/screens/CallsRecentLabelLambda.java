package app.ui.screens;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The calls history header item (CallsRecentLabel) as a lazy item content block, for
 * CallsRecentLabelHolder's composable lambda.
 */
public final class CallsRecentLabelLambda implements Function3 {
    public static final CallsRecentLabelLambda INSTANCE = new CallsRecentLabelLambda();

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        CallsRecentLabelKt.CallsRecentLabel((LazyItemScope) scope, (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
