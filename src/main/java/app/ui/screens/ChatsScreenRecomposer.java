/*
 * Re-runs chatsScreen with seven captured arguments whenever it is called with a Composer, so the
 * same content and callbacks are reused on each call.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChatsScreenRecomposer implements Function2 {
    public final Function3 content;
    public final Function0 onBack;
    public final Function0 onSave;
    public final Function0 onDelete;
    public final Function0 onRefresh;
    public final Function0 onClear;
    public final Function0 onSelect;
    /**
     * The changed mask recorded when the arguments were captured; invoke passes this on rather
     * than the integer it receives.
     */
    public final int changedFlags;

    public ChatsScreenRecomposer(Function3 content, Function0 onBack, Function0 onSave,
                               Function0 onDelete, Function0 onRefresh, Function0 onClear, Function0 onSelect,
                               int changedFlags) {
        this.content = content;
        this.onBack = onBack;
        this.onSave = onSave;
        this.onDelete = onDelete;
        this.onRefresh = onRefresh;
        this.onClear = onClear;
        this.onSelect = onSelect;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        Composer $composer = (Composer) o;
        ((Integer) o2).getClass();
        // ORing 1 sets bit 0, which Compose reads as a forced recomposition; for example, a mask
        // of 6 becomes 7 before updateChangedFlags adjusts it.
        ChatsScreenKt.chatsScreen(content, onBack, onSave, onDelete, onRefresh,
                onClear, onSelect, $composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return Unit.INSTANCE;
    }
}
