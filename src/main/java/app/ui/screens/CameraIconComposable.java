package app.ui.screens;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.rounded.CameraAltKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.theme.ThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Draws the rounded camera icon in the bubble color; the one instance backs cameraIconLambda.
 */
public final class CameraIconComposable implements Function2 {
    public static final CameraIconComposable INSTANCE = new CameraIconComposable();

    @Override
    public final Object invoke(Object composer, Object flags) {
        Composer composerLocal = (Composer) composer;
        int flagsLocal = ((Number) flags).intValue();
        // When no inputs changed and the composer allows skipping, the whole group is skipped
        // without redrawing.
        if ((flagsLocal & 3) == 2 && composerLocal.getSkipping()) {
            composerLocal.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // This key must match the one used for cameraIconLambda in ChatScreenComposables.
                ComposerKt.traceEventStart(-338749095,
                        flagsLocal, -1,
                        "chat.onyx.app.ui.screens.ComposableSingletons$ChatScreenKt.lambda-4.<anonymous> (ChatScreen.kt:818)");
            }
            ImageVector cameraIcon = CameraAltKt.getCameraAlt(Icons.Rounded.INSTANCE);
            long bubbleColorLong = ThemeColors.getBubbleColor();
            // 48 and 4 are the generated change and default masks; the default mask leaves the
            // null third argument at its default.
            JavaInterop.Icon(cameraIcon, null, null,
                    bubbleColorLong, composerLocal, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
