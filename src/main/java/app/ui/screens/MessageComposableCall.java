package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for one message. Variant 0 re-invokes showMediaPagerPage and any other variant
 * re-invokes VoiceBrowserRow.
 */
public final class MessageComposableCall implements Function2 {
    public final int variant;
    public final MessageUi message;
    public final int changedFlags;

    public MessageComposableCall(MessageUi message, int changedFlags, int variant) {
        this.variant = variant;
        this.message = message;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object changed) {
        int variant = this.variant;
        Composer composer = (Composer) obj;
        switch (variant) {
            case 0:
                MessageUi message = this.message;
                // ORing in 1 sets the force bit, so the restarted call cannot skip.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ChatMediaScreens.showMediaPagerPage(message, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                MessageUi message2 = this.message;
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ChatMediaScreens.VoiceBrowserRow(message2, composer, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
