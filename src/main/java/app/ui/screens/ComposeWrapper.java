/*
 * Re-runs one of two composables with captured arguments, chosen by kind: 0 draws a palette row,
 * and any other value draws a media tile.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.theme.ThemePreset;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeWrapper implements Function2 {
    public final int kind;
    /**
     * The types of content and onClick depend on kind: a ThemePreset and a Function0 for kind 0,
     * or a MessageUi and a Modifier otherwise; a mismatch throws ClassCastException in invoke.
     */
    public final Object content;
    public final boolean enabled;
    public final Object onClick;
    public final int changedFlags;

    public ComposeWrapper(Object content, boolean enabled, Object onClick, int changedFlags, int kind) {
        this.kind = kind;
        this.content = content;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object o, Object changed) {
        switch (kind) {
            case 0: {
                Composer $composer = (Composer) o;
                // ORing 1 sets bit 0 of the changed mask to force recomposition; a mask of 4
                // becomes 5.
                AppearanceScreenKt.paletteRow((ThemePreset) content, enabled, (Function0) onClick, $composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
            default: {
                Composer $composer = (Composer) o;
                ChatMediaScreens.showMediaTile((MessageUi) content, enabled, (Modifier) onClick, $composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
