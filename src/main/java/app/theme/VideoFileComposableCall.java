package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for MediaPlayersKt.CoverVideo. flagA to flagC are passed back in their original
 * order.
 */
public final class VideoFileComposableCall implements Function2 {
    public final File file;
    public final Modifier modifier;
    public final boolean flagA;
    public final boolean flagB;
    public final boolean flagC;
    public final int changedFlags;

    public VideoFileComposableCall(File file, Modifier modifier, boolean flagA, boolean flagB, boolean flagC, int changedFlags) {
        this.file = file;
        this.modifier = modifier;
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // No argument is defaulted (mask 0); changedFlags has its low bit forced on.
        MediaPlayersKt.CoverVideo(file, modifier, flagA, flagB, flagC, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), 0);
        return Unit.INSTANCE;
    }
}
