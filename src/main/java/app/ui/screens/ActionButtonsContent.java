/*
 * Re-runs ProfileScreenKt.ProfileScreen with the six callbacks and the change mask captured at
 * construction, so Compose can recompose that screen by calling this object with a Composer and an
 * Int. The callbacks are passed on in the same order the constructor received them.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ActionButtonsContent implements Function2 {
    public final Function0 $onAudioCall;
    public final Function0 $onBack;
    public final Function0 $onChat;
    public final Function0 $onSearch;
    public final Function0 $onSelect;
    public final Function0 $onVideoCall;
    public final int $$changed;

    public ActionButtonsContent(Function0 onBack, Function0 onChat, Function0 onAudioCall, Function0 onVideoCall, Function0 onSearch, Function0 onSelect, int changed) {
        this.$onBack = onBack;
        this.$onChat = onChat;
        this.$onAudioCall = onAudioCall;
        this.$onVideoCall = onVideoCall;
        this.$onSearch = onSearch;
        this.$onSelect = onSelect;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // Setting the lowest bit of the stored mask tells Compose to force this re-run. The Int
        // the runtime passes in is read and then ignored.
        int $changed = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        ProfileScreenKt.ProfileScreen(this.$onBack, this.$onChat, this.$onAudioCall, this.$onVideoCall, this.$onSearch, this.$onSelect, composer, $changed);
        return Unit.INSTANCE;
    }
}
