package app.ui.screens;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.unit.TextUnitKt;

import app.theme.ThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Button labels of the chat list's dialogs (ChatComposables closeLabel, cancelLabel, otherCancelLabel): "Закрыть",
 * DeleteButtonContent and "Отмена". Plain Function3 bodies: a composable lambda instance must not
 * wrap another one.
 */
public final class ChatsScreenSharedLambda implements Function3 {
    public static final ChatsScreenSharedLambda CLOSE_LABEL = new ChatsScreenSharedLambda(2);
    public static final ChatsScreenSharedLambda CANCEL_LABEL = new ChatsScreenSharedLambda(3);
    public static final ChatsScreenSharedLambda OTHER_CANCEL_LABEL = new ChatsScreenSharedLambda(4);
    public final int kind;

    public ChatsScreenSharedLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope, Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Drawn on every call (no skipping): the labels are constant and cheap.
        if (this.kind == 3) {
            DeleteButtonContentKt.DeleteButtonContent((RowScope) scope, composer, 0);
        } else {
            JavaInterop.Text(this.kind == 2 ? "\u0417\u0430\u043a\u0440\u044b\u0442\u044c" : "\u041e\u0442\u043c\u0435\u043d\u0430", null, ThemeColors.getTextColor(), TextUnitKt.getSp(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131058);
        }
        return Unit.INSTANCE;
    }
}
