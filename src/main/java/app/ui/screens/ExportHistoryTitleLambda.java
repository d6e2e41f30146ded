/*
 * Draws a single semi-bold Text at 15 sp in the theme's error colour with a fixed title string. It
 * is skipped whole when the composer reports no change. The body keeps no state, so the one
 * INSTANCE can be shared by every place that shows this title.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import app.theme.ThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A stateless singleton body for the history-export title. ProfileComposables registers it as
 * exportHistoryTitle under the same key used in traceEventStart below.
 */
public final class ExportHistoryTitleLambda implements Function2 {
    public static final ExportHistoryTitleLambda INSTANCE;

    static {
        // Built when the class loads; ProfileComposables wraps this instance once, so no copy is
        // ever made per call.
        INSTANCE = new ExportHistoryTitleLambda();
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changed) {
        final Composer composer = (Composer) composerArg;
        final int flags = ((Number) changed).intValue();
        // With flags 2 and a composer that is skipping, the group is skipped; for example, flags 3
        // or a non-skipping composer run the body and emit the Text.
        if (!((flags & 0x3) == 0x2 && composer.getSkipping())) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-717942476, flags, -1,
                        "chat.onyx.app.ui.screens.ComposableSingletons$ProfileScreenKt.lambda-1.<anonymous> (ProfileScreen.kt:285)");
            }
            final long surfaceColor = ThemeColors.getSurfaceColor();
            JavaInterop.Text("\u042d\u043a\u0441\u043f\u043e\u0440\u0442 \u0438\u0441\u0442\u043e\u0440\u0438\u0438", null, ThemeColors.getErrorColor(), TextUnitKt.getSp(15), null, FontWeight.Companion.getSemiBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131026);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        else {
            // The earlier Text stays as drawn; no theme colour is read on this path.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
