/*
 * Re-invokes showMediaPager with a media list, an index and a Function0 each time the composition
 * restarts it.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ListComposableWrapper implements ComposableFunction {
    public final Function0 onSelect;
    public final int flags;
    public final List items;

    public final int index;
    public ListComposableWrapper(List items, int index, Function0 onSelect, int flags) {
        this.items = items;
        this.index = index;
        this.onSelect = onSelect;
        this.flags = flags;
    }


    /**
     * Only the Composer argument is used. The changed argument is ignored, and the stored flags,
     * with bit 0 set, go through updateChangedFlags.
     */
    @Override
    public final Object invoke(Object obj, Object changed) {
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        ChatMediaScreens.showMediaPager(this.items, this.index, this.onSelect, (Composer) obj, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
