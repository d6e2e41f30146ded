/*
 * Re-runs one of two screen composables when the runtime restarts it: $kind 0 calls ArchivedScreen
 * and every other value calls ContactsScreen, both with the stored $onBack and $content.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ArchivedOrContactsRecomposer implements Function2 {
    public final Function0 $onBack;
    public final Function3 $content;
    public final int $$changed;
    public final int $kind;

    public ArchivedOrContactsRecomposer(Function0 function0, Function3 function3, int changed, int kind) {
        this.$kind = kind;
        this.$onBack = function0;
        this.$content = function3;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The int passed by the runtime is cast but its value is not used; what reaches the screen
        // is the stored $$changed with its lowest bit set, passed through updateChangedFlags,
        // which marks this as a forced re-run.
        switch (this.$kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                ArchivedScreenKt.ArchivedScreen(this.$onBack, this.$content, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                ContactsScreenKt.ContactsScreen(this.$onBack, this.$content, composer2, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
        }
    }
}
