/*
 * Callback that resets a Compose state and then runs another callback. Variant 0 writes false, and
 * any other variant writes null.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetStateAndInvoke implements Function0 {
    public final int variant;
    public final Function0 callback;
    public final MutableState state;

    public ResetStateAndInvoke(Function0 callback, MutableState state, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                // The state is reset before callback runs, so the callback already sees the
                // cleared value.
                this.state.setValue(Boolean.FALSE);
                this.callback.invoke();
                return Unit.INSTANCE;
            default:
                this.state.setValue(null);
                this.callback.invoke();
                return Unit.INSTANCE;
        }
    }
}
