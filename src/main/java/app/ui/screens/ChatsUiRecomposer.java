package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Re-runs ChatScreen with the captured arguments. All three kinds make the identical call.
 */
public final class ChatsUiRecomposer implements Function2 {
    public final int $$changed;
    public final boolean $enabled;
    public final Function0 $onAccept;
    public final Function0 $onDecline;
    public final String $publicKey;
    public final String $username;
    public final int $kind;

    public ChatsUiRecomposer(String str, String str2, boolean enabled, Function0 function0, Function0 function02, int changed, int kind) {
        this.$kind = kind;
        this.$username = str;
        this.$publicKey = str2;
        this.$enabled = enabled;
        this.$onAccept = function0;
        this.$onDecline = function02;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // The incoming int is read and dropped. The stored changed value with bit 0 set is
                // passed through updateChangedFlags instead.
                ChatScreenKt.ChatScreen(this.$username, this.$publicKey, this.$enabled, this.$onAccept, this.$onDecline, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                ChatScreenKt.ChatScreen(this.$username, this.$publicKey, this.$enabled, this.$onAccept, this.$onDecline, composer2, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Number) obj2).intValue();
                ChatScreenKt.ChatScreen(this.$username, this.$publicKey, this.$enabled, this.$onAccept, this.$onDecline, composer3, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
        }
    }
}
