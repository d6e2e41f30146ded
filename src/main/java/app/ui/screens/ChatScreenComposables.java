package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

// Singleton composable lambdas used by the chat screen.
public abstract class ChatScreenComposables {
    /**
     * Shared composable lambdas for the chat screen, built once and reused across recompositions.
     */
    public static final ComposableLambda verifyKeyLabel =
            ComposableLambdaKt.composableLambdaInstance(346303807, false,
                    ComposableLambdas.verifyKeyLabelContent);
    public static final ComposableLambda autoDeleteMessagesLabel =
            ComposableLambdaKt.composableLambdaInstance(514720104, false,
                    ComposableLambdas.autoDeleteMessagesLabelContent);
    public static final ComposableLambda cameraLabel =
            ComposableLambdaKt.composableLambdaInstance(-306152708, false,
                    ComposableLambdas.cameraLabelContent);
    /**
     * false creates the lambda without tracking, which fits these singletons since they capture no
     * state.
     */
    public static final ComposableLambda cameraIconLambda =
            ComposableLambdaKt.composableLambdaInstance(-338749095, false,
                    CameraIconComposable.INSTANCE);
    public static final ComposableLambda galleryLabel =
            ComposableLambdaKt.composableLambdaInstance(1113323813, false,
                    ComposableLambdas.galleryLabelContent);
    public static final ComposableLambda photoLibraryIconLambda =
            ComposableLambdaKt.composableLambdaInstance(-147033022, false,
                    PhotoLibraryIconComposable.INSTANCE);
    public static final ComposableLambda actionsLabel =
            ComposableLambdaKt.composableLambdaInstance(-1764000309, false,
                    ComposableLambdas.actionsLabelContent);
    public static final ComposableLambda autoDeleteLabel =
            ComposableLambdaKt.composableLambdaInstance(-1995737191, false,
                    ComposableLambdas.autoDeleteLabelContent);
    public static final ComposableLambda keyCheckLabel =
            ComposableLambdaKt.composableLambdaInstance(1475548634, false,
                    ComposableLambdas.keyCheckLabelContent);
    public static final ComposableLambda nothing =
            ComposableLambdaKt.composableLambdaInstance(-486699602, false,
                    ComposableLambdas.nothingContent);

    /**
     * Accessors for the lambdas that other screens reuse.
     */
    public static ComposableLambda getActionsLabel() {
        return actionsLabel;
    }

    public static ComposableLambda getAutoDeleteLabel() {
        return autoDeleteLabel;
    }

    public static ComposableLambda getKeyCheckLabel() {
        return keyCheckLabel;
    }
}
