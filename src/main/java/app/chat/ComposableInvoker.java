package app.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import app.theme.ThemeKt;

import app.ui.screens.AppearanceScreenKt;

import app.ui.screens.PasswordFieldContentKt;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

/**
 * Restart lambda that re-invokes one of three composables with the saved content and changed mask.
 */
public final class ComposableInvoker implements Function2 {
    public final Object content;
    public final int kind;
    public final int changed;

    public ComposableInvoker(Object content, int changed, int kind) {
        this.kind = kind;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object flags) {
        // kind fixes the content type: 0 needs a MutableState, 1 a String, and any other value a
        // ComposableLambda.
        int kind = this.kind;
        Composer composer = (Composer) obj;
        Integer num = (Integer) flags;
        switch (kind) {
            case 0: {
                num.intValue();
                // The lowest bit is set on the saved mask before updateChangedFlags derives the
                // flags passed on. The incoming flags value is not used.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PasswordFieldContentKt.PasswordFieldContent((MutableState) this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                num.intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AppearanceScreenKt.sectionTitle((String) this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                num.getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ThemeKt.OnyxTheme((Function2) this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
