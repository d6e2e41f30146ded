/*
 * Nested-scroll hook that turns leftover downward scroll at the top of a list into a pull
 * distance. It sets a flag once that distance passes 120, and an upward leftover clears both the
 * distance and the flag.
 */
package app.ui.screens;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.OffsetKt;
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection;

public final class PullToDismissConnection extends JavaNestedScrollConnection {
    public final LazyListState listState;
    public final MutableFloatState dragOffset;
    public final MutableState dismissed;

    public PullToDismissConnection(LazyListState listState, MutableFloatState dragOffset, MutableState dismissed) {
        this.listState = listState;
        this.dragOffset = dragOffset;
        this.dismissed = dismissed;
    }

    @Override
    public final long onPostScroll_DzOQY0M(long consumed, long available, int source) {
        // A positive y is leftover downward scroll the list could not use. getCanScrollBackward
        // being false means the list is already at its top.
        if (JavaInterop.offsetY(available) > 0.0f && !this.listState.getCanScrollBackward()) {
            this.dragOffset.setFloatValue(this.dragOffset.getFloatValue() + JavaInterop.offsetY(available));
            // For example, leftovers of 50, 50 and 50 give totals of 50, 100 and 150. At 150 the
            // flag turns true and the offset drops back to 0. While the flag is already true, the
            // offset keeps growing without a reset.
            if (this.dragOffset.getFloatValue() > 120.0f && !((Boolean) this.dismissed.getValue()).booleanValue()) {
                this.dismissed.setValue(Boolean.TRUE);
                this.dragOffset.setFloatValue(0.0f);
            }
            // Claims all the vertical leftover so no outer connection receives it. The x component
            // is never consumed.
            return OffsetKt.Offset(0.0f, JavaInterop.offsetY(available));
        }
        if (JavaInterop.offsetY(available) < 0.0f) {
            this.dragOffset.setFloatValue(0.0f);
            if (((Boolean) this.dismissed.getValue()).booleanValue()) {
                this.dismissed.setValue(Boolean.FALSE);
            }
        }
        return OffsetKt.Offset(0.0f, 0.0f);
    }
}
