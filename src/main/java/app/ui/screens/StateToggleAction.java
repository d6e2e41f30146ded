package app.ui.screens;

import androidx.compose.runtime.MutableState;


import kotlin.jvm.functions.Function0;

import kotlin.Unit;

/**
 * Zero-argument action on a single state; kind picks a toggle, a fixed true or false, a cleared
 * value or an increment.
 */
public final class StateToggleAction implements Function0<Unit> {
    public final int kind;
    public final MutableState stateHolder;

    public StateToggleAction(MutableState stateHolder, int kindValue) {
        this.kind = kindValue;
        this.stateHolder = stateHolder;
    }

    /**
     * Toggle kinds need a non-null Boolean, and kind 25 needs an integer value.
     */
    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState stateLocal = this.stateHolder;
        // Kind numbers are fixed by callers; renumbering a case changes what every existing call
        // site does.
        switch (this.kind) {
            case 0:
                stateLocal.setValue(Boolean.valueOf(!CallScreenKt.readBooleanState(stateLocal)));
                break;
            case 1:
                stateLocal.setValue(Boolean.valueOf(!CallScreenKt.readBooleanState(stateLocal)));
                break;
            case 2:
                // Kinds 2 and 19 unbox directly, so a null value throws NullPointerException.
                stateLocal.setValue(Boolean.valueOf(!((Boolean) stateLocal.getValue()).booleanValue()));
                break;
            case 3:
                stateLocal.setValue(null);
                break;
            case 4:
                stateLocal.setValue(null);
                break;
            case 5:
                stateLocal.setValue(Boolean.TRUE);
                break;
            case 6:
                stateLocal.setValue(Boolean.FALSE);
                break;
            case 7:
                stateLocal.setValue(Boolean.FALSE);
                break;
            case 8:
                stateLocal.setValue(null);
                break;
            case 9:
                // Kinds 9, 18 and 23 write the flag through writeFlagOne rather than setValue.
                ChatMediaScreens.writeFlagOne(stateLocal, false);
                break;
            case 10:
                stateLocal.setValue(Boolean.FALSE);
                break;
            case 11:
                stateLocal.setValue(null);
                break;
            case 12:
                stateLocal.setValue(Boolean.FALSE);
                break;
            case 13:
                stateLocal.setValue(Boolean.FALSE);
                break;
            case 14:
                stateLocal.setValue(Boolean.FALSE);
                break;
            case 15:
                stateLocal.setValue(null);
                break;
            case 16:
                stateLocal.setValue(Boolean.TRUE);
                break;
            case 17:
                stateLocal.setValue(Boolean.TRUE);
                break;
            case 18:
                ChatMediaScreens.writeFlagOne(stateLocal, true);
                break;
            case 19:
                stateLocal.setValue(Boolean.valueOf(!((Boolean) stateLocal.getValue()).booleanValue()));
                break;
            case 20:
                stateLocal.setValue(Boolean.TRUE);
                break;
            case 21:
                stateLocal.setValue(Boolean.FALSE);
                break;
            case 22:
                stateLocal.setValue(null);
                break;
            case 23:
                ChatMediaScreens.writeFlagOne(stateLocal, false);
                break;
            case 24:
                stateLocal.setValue(Boolean.FALSE);
                break;
            case 25:
                // The increment wraps to Integer.MIN_VALUE past Integer.MAX_VALUE, for example
                // 2147483647 becomes -2147483648.
                stateLocal.setValue(Integer.valueOf(ChatsScreenKt.intValueOf(stateLocal) + 1));
                break;
            case 26:
                stateLocal.setValue(null);
                break;
            case 27:
                stateLocal.setValue(null);
                break;
            case 28:
                stateLocal.setValue(null);
                break;
            default:
                stateLocal.setValue(null);
                break;
        }
        return unit;
    }
}
