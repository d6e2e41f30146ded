/*
 * Adds one to the held integer state each time it runs, whatever kind is, since all three branches
 * do the same read and write.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableIntState;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class IncrementIntAction implements Function0 {
    public final int kind;
    public final MutableIntState stateHolder;

    public IncrementIntAction(MutableIntState mutableIntState, int kind) {
        this.kind = kind;
        this.stateHolder = mutableIntState;
    }

    @Override
    public final Object invoke() {
        int value;
        switch (this.kind) {
            case 0:
                MutableIntState mutableIntState = this.stateHolder;
                // At Integer.MAX_VALUE, Java int addition wraps the stored value to
                // Integer.MIN_VALUE.
                value = mutableIntState.getIntValue();
                mutableIntState.setIntValue(value + 1);
                break;
            case 1:
                MutableIntState mutableIntState2 = this.stateHolder;
                value = mutableIntState2.getIntValue();
                mutableIntState2.setIntValue(value + 1);
                break;
            default:
                MutableIntState mutableIntState3 = this.stateHolder;
                value = mutableIntState3.getIntValue();
                mutableIntState3.setIntValue(value + 1);
                break;
        }
        // Returns Unit, since the callback's result carries no value.
        return Unit.INSTANCE;
    }
}
