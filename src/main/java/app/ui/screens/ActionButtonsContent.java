package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for ProfileScreen, whatever the class name suggests. It stores the six callbacks
 * in call order.
 */
public final class ActionButtonsContent implements Function2 {
    public final Function0 $onAudioCall;
    public final Function0 $onBack;
    public final Function0 $onChat;
    public final Function0 $onSearch;
    public final Function0 $onSelect;
    public final Function0 $onVideoCall;
    public final int $$changed;

    /**
     * All six are Function0, so back, chat, audio call, video call, search, select must stay in
     * this order; a swap still compiles.
     */
    public ActionButtonsContent(Function0 function0, Function0 function02, Function0 function03, Function0 function04, Function0 function05, Function0 function06, int i) {
        this.$onBack = function0;
        this.$onChat = function02;
        this.$onAudioCall = function03;
        this.$onVideoCall = function04;
        this.$onSearch = function05;
        this.$onSelect = function06;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Bit 0 is set on the captured flags before the call is repeated.
        int $changed = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        ProfileScreenKt.ProfileScreen(this.$onBack, this.$onChat, this.$onAudioCall, this.$onVideoCall, this.$onSearch, this.$onSelect, composer, $changed);
        return Unit.INSTANCE;
    }
}
