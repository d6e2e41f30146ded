/*
 * Draws a single Text with a fixed label in the theme's error colour, at 16 sp and semi-bold. It
 * is skipped whole when the composer reports that nothing changed, and it keeps no state between
 * calls.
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
 * A stateless singleton body for the PIN label. ProfileComposables registers it as pinLabel under
 * the same key used in traceEventStart below.
 */
public final class PinLabelLambda implements Function2 {
    public static final PinLabelLambda INSTANCE;

    static {
        // The one instance is built when the class loads and is shared through
        // ProfileComposables.pinLabel.
        INSTANCE = new PinLabelLambda();
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final Composer composer = (Composer) o;
        final int flags = ((Number) o2).intValue();
        // Flags 2 on a composer that is skipping skip the group; any other low-bit value, or a
        // composer that is not skipping, draws the label.
        if (!((flags & 0x3) == 0x2 && composer.getSkipping())) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(27688130, flags, -1,
                        "chat.onyx.app.ui.screens.ComposableSingletons$ProfileScreenKt.lambda-2.<anonymous> (ProfileScreen.kt:434)");
            }
            final long surfaceColor = ThemeColors.getSurfaceColor();
            JavaInterop.Text("PIN-\u043a\u043e\u0434", null, ThemeColors.getErrorColor(), TextUnitKt.getSp(16), null, FontWeight.Companion.getSemiBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131026);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        else {
            // On this path the label from the earlier pass is left as it was.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
