package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import app.theme.ThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class UserHandleText implements Function2 {
    public final AdminUserUi user;

    public UserHandleText(AdminUserUi user) {
        this.user = user;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        Composer composerLocal = (Composer) composer;
        int flagsLocal = ((Number) flags).intValue();
        AdminUserUi userLocal = this.user;
        if ((flagsLocal & 3) == 2 && composerLocal.getSkipping()) {
            composerLocal.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1847661959,
                        flagsLocal, -1,
                        "chat.onyx.app.ui.screens.UsersPane.<anonymous>.<anonymous> (AdminScreen.kt:328)");
            }
            // A null username would throw here, so the user must carry one.
            String handle = "@".concat(userLocal.username);
            long errorColorLong = ThemeColors.getErrorColor();
            // The trailing integers are the generated change and default masks; the null and zero
            // arguments take their defaults through them.
            JavaInterop.Text(handle, null,
                    errorColorLong,
                    TextUnitKt.getSp(15), null, FontWeight.Companion.getSemiBold(), null, 0L,
                    null, null, 0L, 0, false, 0, 0, null, null, composerLocal, 199680, 0, 131026);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
