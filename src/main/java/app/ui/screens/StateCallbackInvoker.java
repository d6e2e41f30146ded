/*
 * Click callback that reads a Compose state when invoked and hands its value to a Function1.
 * Variant 0 expects a byte array, and any other variant expects a String.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Passes the current state value to the callback.
public final class StateCallbackInvoker implements Function0 {
    public final int variant;
    public final Function1 callback;
    public final MutableState state;

    public StateCallbackInvoker(Function1 callback, MutableState state, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                {
                    byte[] bytes = (byte[]) state.getValue();
                    // Variant 0 skips the callback when no bytes are stored, so this callback
                    // never receives null.
                    if (bytes != null) {
                        callback.invoke(bytes);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    // Unlike variant 0, a null String is passed on to the callback as it is.
                    String value = (String) state.getValue();
                    callback.invoke(value);
                    return Unit.INSTANCE;
                }
        }
    }
}
