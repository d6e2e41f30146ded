/*
 * Draws the display name of one chat row as text in the theme's danger color at 15 sp, semibold
 * weight.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import app.theme.ChatTheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChatNameText implements Function2 {
    /**
     * Read on each call, so the text shows the row's displayName as it is at composition time.
     */
    public final ChatRowUi chatRow;

    public ChatNameText(ChatRowUi chatRowUi) {
        this.chatRow = chatRowUi;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // When the two low changed bits equal 2, no input has changed, so if the composer allows
        // skipping, the earlier output is kept and nothing is drawn anew.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Trace events are emitted only while a trace is running, and the end call below is
            // paired with this start.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(889000936, changed, -1, "chat.onyx.app.ui.screens.ChatsScreen.<anonymous>.<anonymous>.<anonymous> (ChatsScreen.kt:431)");
            }
            String displayName = this.chatRow.displayName;
            JavaInterop.Text(displayName, null, ChatTheme.danger(), TextUnitKt.getSp(15), null, FontWeight.Companion.getSemiBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
