/*
 * Restart lambda for ProfileScreenKt.SettingRow. It holds the icon, the three strings, the icon
 * colour, the click handler and both masks from the original call, and replays that call when
 * Compose invokes it with a Composer and an Int.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class VectorIconContent implements Function2 {
    public final Function0 $onClick;
    public final ImageVector $vector;
    public final String $value;
    public final long $iconColor;
    public final int $$changed;
    public final int $$default;
    public final String $label;
    public final String $title;

    public VectorIconContent(ImageVector vector, String label, String value, long iconColor, String title, Function0 onClick, int changed, int defaults) {
        this.$vector = vector;
        this.$label = label;
        this.$value = value;
        this.$iconColor = iconColor;
        this.$title = title;
        this.$onClick = onClick;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The lowest bit of the change mask is set to force the re-run. The default mask goes
        // through as stored, and the incoming Int is ignored.
        int $changed = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        ProfileScreenKt.SettingRow(this.$vector, this.$label, this.$value, this.$iconColor, this.$title, this.$onClick, composer, $changed, this.$$default);
        return Unit.INSTANCE;
    }
}
