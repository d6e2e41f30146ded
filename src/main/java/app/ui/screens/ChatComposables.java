package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function3;

/**
 * Holder for singleton composable lambdas, created once when the class loads. Each key must stay
 * equal to the traceEventStart key inside its body, as deleteChatTitle and 1198828383 show.
 */
public abstract class ChatComposables {
    public static final ComposableLambda emptyConfirmButton = ComposableLambdaKt.composableLambdaInstance(-199048596, false, ComposableLambdas.chatsScreenNothing);
    public static final ComposableLambda closeLabel = ComposableLambdaKt.composableLambdaInstance(-490673523, false, ChatsScreenSharedLambda.CLOSE_LABEL);
    public static final ComposableLambda cancelLabel = ComposableLambdaKt.composableLambdaInstance(1507294086, false, ChatsScreenSharedLambda.CANCEL_LABEL);
    public static final ComposableLambda otherCancelLabel = ComposableLambdaKt.composableLambdaInstance(-1818399548, false, ChatsScreenSharedLambda.OTHER_CANCEL_LABEL);
    public static final ComposableLambda deleteChatTitle = ComposableLambdaKt.composableLambdaInstance(1198828383, false, DeleteChatTitleLambda.INSTANCE);
    public static final ComposableLambda deleteHistoryWarning = ComposableLambdaKt.composableLambdaInstance(1683465214, false, ComposableLambdas.deleteHistoryWarning);
    // The dismiss-button labels as ChatsScreenButtons names them.
    public static final Function3 textButtonLabel = closeLabel;
    public static final Function3 otherTextButtonLabel = otherCancelLabel;

    /**
     * Only emptyConfirmButton and deleteChatTitle have getters.
     */
    public static ComposableLambda getEmptyConfirmButton() {
        return emptyConfirmButton;
    }

    public static ComposableLambda getDeleteChatTitle() {
        return deleteChatTitle;
    }
}
