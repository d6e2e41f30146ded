package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for FileContents.FileContent. flagA to flagC are passed back in their original
 * order.
 */
public final class VideoFileComposableCall implements Function2 {
    public final File file;
    public final Modifier modifier;
    public final boolean flagA;
    public final boolean flagB;
    public final boolean flagC;
    public final int changedFlags;

    public VideoFileComposableCall(File file, Modifier modifier, boolean z, boolean z2, boolean z3, int i) {
        this.file = file;
        this.modifier = modifier;
        this.flagA = z;
        this.flagB = z2;
        this.flagC = z3;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // There is no default mask here; changedFlags, with its low bit forced on, is the only
        // flag argument.
        FileContents.FileContent(file, modifier, flagA, flagB, flagC, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return Unit.INSTANCE;
    }
}
