/*
 * Zero-argument callback that runs the wrapped onClick and returns Unit. Both variant branches do
 * the same thing, so the variant value does not change behaviour, and whatever onClick returns is
 * discarded.
 */
package app.ui.screens;

import kotlin.Unit;

public final class InvokeCallback implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final kotlin.jvm.functions.Function0 onClick;

    public InvokeCallback(int i, kotlin.jvm.functions.Function0 function0) {
        this.variant = i;
        this.onClick = function0;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.onClick.invoke();
                return Unit.INSTANCE;
            default:
                this.onClick.invoke();
                return Unit.INSTANCE;
        }
    }
}
