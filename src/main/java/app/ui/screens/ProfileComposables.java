/*
 * Holds two composable singletons built once at class load, each wrapping a stateless body under
 * the same key that body passes to traceEventStart.
 */
package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ProfileComposables {
    public static final ComposableLambda exportHistoryTitle = ComposableLambdaKt.composableLambdaInstance(-717942476, false, ExportHistoryTitleLambda.INSTANCE);
    public static final ComposableLambda pinLabel = ComposableLambdaKt.composableLambdaInstance(27688130, false, PinLabelLambda.INSTANCE);
}
