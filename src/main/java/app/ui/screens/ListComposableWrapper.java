package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Restart lambda that re-invokes showMediaPager with the captured items, index and callback.
 */
public final class ListComposableWrapper implements ComposableFunction {
    public final Function0 onSelect;
    public final int flags;
    public final List items;

    public final int index;
    public ListComposableWrapper(List list, int i, Function0 function0, int i2) {
        this.items = list;
        this.index = i;
        this.onSelect = function0;
        this.flags = i2;
    }


    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // The changed argument is ignored. The captured flags OR 1 force this scope to recompose.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        ChatMediaScreens.showMediaPager(this.items, this.index, this.onSelect, (Composer) obj, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
