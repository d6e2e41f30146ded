/*
 * Re-invokes one of five composables from two stored Objects, with mode choosing which one. Modes
 * 0 to 2 show a chat media screen and pass a Function0, mode 3 draws a QR code image, and any
 * other mode draws the onyx background around a Function3. The types of first and second change
 * with the mode, so each pair must be built for the branch it will take.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import java.util.List;

import app.theme.ComponentsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class ComposableDelegate implements ComposableFunction {
    public final int changedFlags;
    public final int mode;
        /**
         * Type depends on mode: MessageUi for 0, String for 1 and 3, List for 2, and Modifier for
         * any other mode.
         */
        public final Object first;
    /**
     * Type depends on mode: Function0 for 0 to 2, Modifier for 3, and Function3 otherwise. A value
     * that doesn't match the mode fails with ClassCastException inside invoke.
     */
    public final Object second;

    public ComposableDelegate(int changedFlags, int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.changedFlags = changedFlags;
    }


    /**
     * The changed argument is never read. Each branch passes changedFlags, with its lowest bit
     * set, through updateChangedFlags.
     */
    @Override
    public final Object invoke(Object composer, Object changedInt) {
        switch (this.mode) {
            case 0:
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ChatMediaScreens.showMediaFullscreen((MessageUi) this.first, (Function0) this.second, (Composer) composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ChatMediaScreens.showAvatarFullscreen((String) this.first, (Function0) this.second, (Composer) composer, updateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ChatMediaScreens.showMediaBrowser((List) this.first, (Function0) this.second, (Composer) composer, updateChangedFlags3);
                return Unit.INSTANCE;
            case 3:
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                InviteScreenKt.QrCodeImage((String) this.first, (Modifier) this.second, (Composer) composer, updateChangedFlags4);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags5 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ComponentsKt.onyxBackground((Modifier) this.first, (Function3) this.second, (Composer) composer, updateChangedFlags5);
                return Unit.INSTANCE;
        }
    }

}
