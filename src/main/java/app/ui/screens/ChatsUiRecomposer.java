/*
 * Restarts ChatScreen with the name, chat id, group flag and the two callbacks captured when it
 * was built. The runtime calls invoke with a composer and an int; only the composer is used, and
 * the stored $$changed, with its lowest bit set and passed through updateChangedFlags, goes to
 * ChatScreen.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChatsUiRecomposer implements Function2 {
    public final int $$changed;
    public final boolean $group;
    public final Function0 $onBack;
    public final Function0 $onStartCall;
    public final String $chatId;
    public final String $name;
    public final int $kind;

    /**
     * Arguments are stored as given; $kind only selects a branch in invoke.
     */
    public ChatsUiRecomposer(String name, String chatId, boolean group, Function0 onBack, Function0 onStartCall, int changed, int kind) {
        this.$kind = kind;
        this.$name = name;
        this.$chatId = chatId;
        this.$group = group;
        this.$onBack = onBack;
        this.$onStartCall = onStartCall;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each branch, 0, 1 and the default, makes the identical ChatScreen call, so the value of
        // $kind does not change what is composed.
        switch (this.$kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                ChatScreenKt.ChatScreen(this.$name, this.$chatId, this.$group, this.$onBack, this.$onStartCall, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                ChatScreenKt.ChatScreen(this.$name, this.$chatId, this.$group, this.$onBack, this.$onStartCall, composer2, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Number) obj2).intValue();
                ChatScreenKt.ChatScreen(this.$name, this.$chatId, this.$group, this.$onBack, this.$onStartCall, composer3, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
        }
    }
}
