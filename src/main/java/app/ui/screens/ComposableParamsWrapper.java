/*
 * Recompose callback that calls one of five composables again with the arguments captured at its
 * last call. variant picks the composable, and invoke casts the three Object fields back to the
 * types it takes. Compose calls invoke with a Composer and an Integer. The Integer is only
 * null-checked, and the saved changed mask is used instead. The second constructor fixes variant 4
 * and maps its named arguments onto first, second and third in the order the default branch reads
 * them.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.chat2.UpdateInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableParamsWrapper implements Function2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int changed;

    /**
     * The caller must pass first, second and third in the types the chosen variant casts them to,
     * or invoke throws ClassCastException. Variant 0 takes String, String, Modifier; 1 takes
     * Function0, Function0, Modifier; 2 takes ChatRowUi, Function0, Function0; 3 takes String,
     * Function0, Function0.
     */
    public ComposableParamsWrapper(Object first, Object second, Object third, int changed, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.changed = changed;
    }

    /**
     * text goes into first, onBack into second and updateInfo into third, matching the casts in
     * the default branch.
     */
    public ComposableParamsWrapper(Function0 onBack, UpdateInfo updateInfo, String text, int changed) {
        this.variant = 4;
        this.second = onBack;
        this.third = updateInfo;
        this.first = text;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int variant = this.variant;
        Composer composer = (Composer) composerObject;
        Integer changedValue = (Integer) changedObject;
        switch (variant) {
            case 0:
                {
                    // getClass only forces a NullPointerException when the Integer is null; its
                    // value is never used.
                    changedValue.getClass();
                    // ORing 1 sets the lowest bit of the saved mask before updateChangedFlags
                    // adjusts it for the call, so changed 6 becomes 7. Every branch repeats this
                    // step.
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    AdminScreenKt.Metric((String) first, (String) second, (Modifier) third, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    changedValue.getClass();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    Function0 function = (Function0) second;
                    Modifier modifier = (Modifier) third;
                    ChatsKt.chatCard((Function0) first, function, modifier, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    // This branch unboxes with intValue instead, which also throws on null and
                    // otherwise discards the value.
                    changedValue.intValue();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    ChatsScreenKt.GridItemRow((ChatRowUi) first, (Function0) second, (Function0) third, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    changedValue.getClass();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    Function0 function = (Function0) second;
                    Function0 function2 = (Function0) third;
                    RegisterScreenKt.RegisterScreen((String) first, function, function2, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            // Any variant outside 0 to 3 reaches UpdateScreen, including the 4 set by the second
            // constructor.
            default:
                {
                    changedValue.getClass();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    UpdateInfo updateInfo = (UpdateInfo) third;
                    String text = (String) first;
                    UpdateScreenKt.UpdateScreen((Function0) second, updateInfo, text, composer, updateChangedFlags, 0);
                    return Unit.INSTANCE;
                }
        }
    }
}
