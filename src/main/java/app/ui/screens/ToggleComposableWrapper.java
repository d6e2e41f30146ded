/*
 * Re-invokes showMediaGrid with a media list, an enabled flag and a Function1 each time the
 * composition restarts it. Mode 0 and every other mode make the same call with the same arguments,
 * so mode doesn't change the result.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ToggleComposableWrapper implements ComposableFunction {
    public final int changedFlags;
    public final int mode;
    public final boolean enabled;
    public final Function1 onToggle;

    public final List items;

    public ToggleComposableWrapper(List items, boolean enabled, Function1 onToggle, int changedFlags, int mode) {
        this.mode = mode;
        this.items = items;
        this.enabled = enabled;
        this.onToggle = onToggle;
        this.changedFlags = changedFlags;
    }

    /**
     * The changed argument is never read. The stored changedFlags, with bit 0 set, goes through
     * updateChangedFlags, and obj must be a Composer or the cast fails.
     */
    @Override
    public final Object invoke(Object obj, Object changed) {
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                boolean z = enabled;
                Function1 function1 = onToggle;
                ChatMediaScreens.showMediaGrid(items, z, function1, composer, iUpdateChangedFlags);

                return Unit.INSTANCE;

            default:
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                ChatMediaScreens.showMediaGrid(items, enabled, onToggle, (Composer) obj, updateChangedFlags);
                return Unit.INSTANCE;
        }
    }


}
