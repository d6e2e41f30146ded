/*
 * Click handler that calls the callback with the opposite of the captured value, so value true
 * sends false. The value is fixed at construction, so a new instance is needed whenever the
 * toggle's state changes.
 */
package app.ui.screens;

import kotlin.Unit;

public final class ToggleInvoker implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function1 callback;
    public final boolean value;

    public ToggleInvoker(kotlin.jvm.functions.Function1 function1, boolean z) {
        this.callback = function1;
        this.value = z;
    }

    @Override
    public final Object invoke() {
        callback.invoke(Boolean.valueOf(!value));
        return Unit.INSTANCE;
    }
}
