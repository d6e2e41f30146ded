/*
 * Function of a Composer and a changed mask that calls ChatMediaScreens.VoiceList again with the
 * captured list and flags. Both variant branches make the same call.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ListContentWrapper implements Function2 {
    public final int variant;
    public final List items;
    public final int changedFlags;

    public ListContentWrapper(List items, int changedFlags, int variant) {
        this.variant = variant;
        this.items = items;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object changed) {
        // The second invoke argument is ignored; the flags come from the changedFlags captured at
        // construction.
        int variant = this.variant;
        Composer composer = (Composer) obj;
        switch (variant) {
            case 0:
                List items = this.items;
                // OR-ing in 1 sets the lowest bit of the mask before updateChangedFlags adjusts it
                // for this call.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ChatMediaScreens.VoiceList(items, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                List list2 = this.items;
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ChatMediaScreens.VoiceList(list2, composer, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
