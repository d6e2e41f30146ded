/*
 * Draws one Text with a fixed string in the theme's error colour, at 15 sp and semi-bold, and
 * draws nothing else. It is skipped whole when the composer reports that nothing changed.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import app.theme.ThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A stateless singleton body for the delete-chat dialog title. ChatComposables registers it as
 * deleteChatTitle under the same key used in traceEventStart below.
 */
public final class DeleteChatTitleLambda implements Function2 {
    /**
     * Built once in the static block and wrapped by ChatComposables; it holds no fields, so every
     * use shares this one object.
     */
    public static final DeleteChatTitleLambda INSTANCE;

    static {
        INSTANCE = new DeleteChatTitleLambda();
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final Composer composer = (Composer) o;
        final int flags = ((Number) o2).intValue();
        // Skip check: with flags 2 (low two bits 10) on a composer that is skipping, the body is
        // not run; flags 0, 1 or 3, or a composer that is not skipping, draw the Text.
        if (!((flags & 0x3) == 0x2 && composer.getSkipping())) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1198828383, flags, -1,
                        "chat.onyx.app.ui.screens.ComposableSingletons$ChatsScreenKt.lambda-5.<anonymous> (ChatsScreen.kt:499)");
            }
            JavaInterop.Text("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0447\u0430\u0442?", null, ThemeColors.getErrorColor(), TextUnitKt.getSp(15), null, FontWeight.Companion.getSemiBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131026);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        else {
            // Skipping keeps the Text drawn on the earlier pass without calling it again.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
