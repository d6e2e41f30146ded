/*
 * Holds one composable lambda, created once at class load with key -1939274277 and
 * CallsRecentLabelLambda.INSTANCE as its body.
 */
package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class CallsRecentLabelHolder {

    public static final ComposableLambda recentLabel = ComposableLambdaKt.composableLambdaInstance(-1939274277, false, CallsRecentLabelLambda.INSTANCE);
}
