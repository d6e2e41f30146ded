package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function3;

/**
 * Holder for singleton composable lambdas, created once when the class loads. Each key must stay
 * equal to the traceEventStart key inside its body, as lambda5 and 1198828383 show.
 */
public abstract class ChatComposables {
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-199048596, false, ComposableLambdas.lambda9);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-490673523, false, ChatsScreenSharedLambda.LAMBDA_2);
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(1507294086, false, ChatsScreenSharedLambda.LAMBDA_3);
    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(-1818399548, false, ChatsScreenSharedLambda.LAMBDA_4);
    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(1198828383, false, DeleteChatTitleLambda.INSTANCE);
    public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(1683465214, false, ComposableLambdas.lambda10);
    // The dismiss-button labels as ChatsScreenButtons names them.
    public static final Function3 textButtonLabel = lambda2;
    public static final Function3 otherTextButtonLabel = lambda4;

    /**
     * Only lambda1 and lambda5 have getters.
     */
    public static ComposableLambda getLambda1() {
        return lambda1;
    }

    public static ComposableLambda getLambda5() {
        return lambda5;
    }
}
