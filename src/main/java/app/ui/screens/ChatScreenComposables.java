package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

// Singleton composable lambdas used by the chat screen.
public abstract class ChatScreenComposables {
    /**
     * Shared composable lambdas for the chat screen, built once and reused across recompositions.
     */
    public static final ComposableLambda lambda1 =
            ComposableLambdaKt.composableLambdaInstance(346303807, false,
                    ComposableLambdas.lambda1Content);
    public static final ComposableLambda lambda2 =
            ComposableLambdaKt.composableLambdaInstance(514720104, false,
                    ComposableLambdas.lambda2Content);
    public static final ComposableLambda lambda3 =
            ComposableLambdaKt.composableLambdaInstance(-306152708, false,
                    ComposableLambdas.lambda3Content);
    /**
     * false creates the lambda without tracking, which fits these singletons since they capture no
     * state.
     */
    public static final ComposableLambda cameraIconLambda =
            ComposableLambdaKt.composableLambdaInstance(-338749095, false,
                    CameraIconComposable.INSTANCE);
    public static final ComposableLambda lambda5 =
            ComposableLambdaKt.composableLambdaInstance(1113323813, false,
                    ComposableLambdas.lambda5Content);
    public static final ComposableLambda photoLibraryIconLambda =
            ComposableLambdaKt.composableLambdaInstance(-147033022, false,
                    PhotoLibraryIconComposable.INSTANCE);
    public static final ComposableLambda lambda7 =
            ComposableLambdaKt.composableLambdaInstance(-1764000309, false,
                    ComposableLambdas.lambda7Content);
    public static final ComposableLambda lambda8 =
            ComposableLambdaKt.composableLambdaInstance(-1995737191, false,
                    ComposableLambdas.lambda8Content);
    public static final ComposableLambda lambda9 =
            ComposableLambdaKt.composableLambdaInstance(1475548634, false,
                    ComposableLambdas.lambda9Content);
    public static final ComposableLambda lambda10 =
            ComposableLambdaKt.composableLambdaInstance(-486699602, false,
                    ComposableLambdas.lambda10Content);

    /**
     * Accessors for the lambdas that other screens reuse.
     */
    public static ComposableLambda getLambda7() {
        return lambda7;
    }

    public static ComposableLambda getLambda8() {
        return lambda8;
    }

    public static ComposableLambda getLambda9() {
        return lambda9;
    }
}
