/*
 * Adapts a no-argument action to a callback that takes an Offset, running the action and
 * discarding the position.
 */
package app.ui.screens;

import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class OffsetCallback implements Function1 {
    public final int kind;
    /**
     * Called once per invoke; its return value is dropped.
     */
    public final Function0 action;

    public OffsetCallback(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public Object invoke(Object o) {
        // All kinds behave alike: the argument must be an Offset or the cast throws, and then
        // action runs once.
        switch (kind) {
            case 0: {
                Offset offset = (Offset) o;
                action.invoke();
                return Unit.INSTANCE;
            }
            case 1: {
                Offset offset = (Offset) o;
                action.invoke();
                return Unit.INSTANCE;
            }
            default: {
                Offset offset = (Offset) o;
                action.invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
