package app.ui.screens;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.rounded.PhotoLibraryKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.theme.ThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Draws the rounded photo-library icon in the bubble color; the one instance backs
 * photoLibraryIconLambda.
 */
public final class PhotoLibraryIconComposable implements Function2 {
    public static final PhotoLibraryIconComposable INSTANCE = new PhotoLibraryIconComposable();

    @Override
    public final Object invoke(Object composer, Object flags) {
        Composer composerLocal = (Composer) composer;
        int flagsLocal = ((Number) flags).intValue();
        // When no inputs changed and the composer allows skipping, the group is skipped and
        // nothing is redrawn.
        if ((flagsLocal & 3) == 2 && composerLocal.getSkipping()) {
            composerLocal.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // This key must match the one used for photoLibraryIconLambda in
                // ChatScreenComposables.
                ComposerKt.traceEventStart(-147033022,
                        flagsLocal, -1,
                        "chat.onyx.app.ui.screens.ComposableSingletons$ChatScreenKt.lambda-6.<anonymous> (ChatScreen.kt:828)");
            }
            ImageVector photoLibraryIcon = PhotoLibraryKt.getPhotoLibrary(Icons.Rounded.INSTANCE);
            long bubbleColorLong = ThemeColors.getBubbleColor();
            // 48 and 4 are the generated change and default masks; the default mask leaves the
            // null third argument at its default.
            JavaInterop.Icon(photoLibraryIcon, null, null,
                    bubbleColorLong, composerLocal, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
