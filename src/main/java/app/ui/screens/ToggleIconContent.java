/*
 * Restart lambda for ProfileScreenKt.SettingToggle. It keeps every argument of the original call,
 * including the change and default masks, and replays them when Compose invokes it with a Composer
 * and an Int.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ToggleIconContent implements Function2 {
    public final ImageVector $vector;
    public final long $iconColor;
    public final boolean $value;
    public final int $$changed;
    public final int $$default;
    public final Function1 $onValueChange;
    public final String $subtitle;
    public final String $title;

    public ToggleIconContent(ImageVector vector, String title, String subtitle, boolean value, Function1 onValueChange, long iconColor, int changed, int defaults) {
        this.$vector = vector;
        this.$title = title;
        this.$subtitle = subtitle;
        this.$value = value;
        this.$onValueChange = onValueChange;
        this.$iconColor = iconColor;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Only the change mask is altered, by setting its lowest bit to force the re-run. The
        // default mask is passed through unchanged, so parameters left at their defaults keep
        // them.
        int $changed = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        ProfileScreenKt.SettingToggle(this.$vector, this.$title, this.$subtitle, this.$value, this.$onValueChange, this.$iconColor, composer, $changed, this.$$default);
        return Unit.INSTANCE;
    }
}
