/*
 * Holds ten shared composable lambdas. Each is created once when the class is initialized and
 * wraps one ScreenLambda instance, so every use reads the same object instead of building a new
 * lambda.
 */
package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {
    /**
     * The first argument is the key Compose uses to identify the lambda's group, so each field
     * keeps its own distinct key. Every field passes false for the tracked flag.
     */
    public static final ComposableLambda contentLambda1 = ComposableLambdaKt.composableLambdaInstance(1167912906, false, ScreenLambda.INSTANCE_0);
    public static final ComposableLambda contentLambda2 = ComposableLambdaKt.composableLambdaInstance(239702786, false, ScreenLambda.INSTANCE_2);
    public static final ComposableLambda contentLambda3 = ComposableLambdaKt.composableLambdaInstance(-1728102140, false, ScreenLambda.INSTANCE_3);
    public static final ComposableLambda contentLambda4 = ComposableLambdaKt.composableLambdaInstance(599060230, false, ScreenLambda.INSTANCE_4);
    public static final ComposableLambda contentLambda5 = ComposableLambdaKt.composableLambdaInstance(-1368744696, false, ScreenLambda.INSTANCE_5);
    public static final ComposableLambda contentLambda6 = ComposableLambdaKt.composableLambdaInstance(1989435203, false, ScreenLambda.INSTANCE_6);
    public static final ComposableLambda contentLambda7 = ComposableLambdaKt.composableLambdaInstance(21630277, false, ScreenLambda.INSTANCE_7);
    public static final ComposableLambda contentLambda8 = ComposableLambdaKt.composableLambdaInstance(-1946174649, false, ScreenLambda.INSTANCE_8);
    public static final ComposableLambda contentLambda9 = ComposableLambdaKt.composableLambdaInstance(380987721, false, ScreenLambda.INSTANCE_9);
    /**
     * This field wraps INSTANCE_1. Fields 2 to 9 wrap the instance with their own number, and the
     * first field wraps INSTANCE_0.
     */
    public static final ComposableLambda contentLambda10 = ComposableLambdaKt.composableLambdaInstance(1544568906, false, ScreenLambda.INSTANCE_1);
}
