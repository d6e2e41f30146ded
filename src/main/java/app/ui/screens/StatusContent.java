/*
 * Compose calls this object with a Composer and an Int to redraw a slider row. The stored change
 * mask gets its lowest bit set before the call, and the incoming Int is ignored.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;

/**
 * Restart lambda for AppearanceScreenKt.ruleSlider, holding every argument of the first call.
 */
public final class StatusContent implements Function2 {
    public final Function1 $onValueChangeFinished;
    public final IntRange $tint;
    public final String $value;
    public final int $$changed;
    public final String suffix;
    public final int value;
    public final int $steps;

    /**
     * The field names do not follow the parameter order. The first String goes into $value, the
     * int into value, the IntRange into $tint and the second String into suffix, and invoke passes
     * them back to ruleSlider in that same order.
     */
    public StatusContent(String str, int i, IntRange tint, String str2, int i2, Function1 function1, int i3) {
        this.$value = str;
        this.value = i;
        this.$tint = tint;
        this.suffix = str2;
        this.$steps = i2;
        this.$onValueChangeFinished = function1;
        this.$$changed = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int $changed = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        AppearanceScreenKt.ruleSlider(this.$value, this.value, this.$tint, this.suffix, this.$steps, this.$onValueChangeFinished, composer, $changed);
        return Unit.INSTANCE;
    }
}
