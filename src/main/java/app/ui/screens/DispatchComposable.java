/*
 * Re-runs one of four composables, picked by kind, that each take a Function0 and a Function1,
 * passing the composer it is called with and a forced-recomposition mask.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DispatchComposable implements Function2 {
    public final int kind;
    public final Function0 first;
    public final Function1 second;
    /**
     * The mask captured with the arguments; invoke sets bit 0 on it before use, so 2 becomes 3.
     */
    public final int changedFlags;

    public DispatchComposable(Function0 first, Function1 second, int changedFlags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object o, Object changed) {
        // The cast comes before the switch, so a non-Composer argument throws for every kind.
        Composer $composer = (Composer) o;
        switch (kind) {
            case 0: {
                AppearanceScreenKt.generatorCard(first, second, $composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                CameraCaptureScreenKt.CameraCaptureScreen(first, second, $composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 2: {
                ProfileScreenKt.PinSetupDialog(first, second, $composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
            // Any kind other than 0, 1 or 2, negative values included, shows VideoNoteScreen.
            default: {
                VideoNoteScreenKt.VideoNoteScreen(first, second, $composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
