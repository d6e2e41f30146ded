package app.chat;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.jvm.functions.Function0;

import app.ui.screens.ChatMediaScreens;

import kotlin.Unit;

/**
 * Click handler that writes a fixed pair of values. Despite the field names, each kind decides
 * what type each state holds.
 */
public final class StateResetAction implements Function0 {
    public final int kind;
    public final MutableState flag;
    public final MutableState screen;

    public StateResetAction(MutableState flagState, MutableState screenState, int kind) {
        this.kind = kind;
        this.flag = flagState;
        this.screen = screenState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState screenState = this.screen;
        MutableState flagState = this.flag;
        switch (this.kind) {
            case 0:
                flagState.setValue(null);
                screenState.setValue(Screen.CHATS);
                return unit;
            case 1:
                flagState.setValue(null);
                screenState.setValue(Screen.LOGIN);
                return unit;
            case 2:
                flagState.setValue(Boolean.TRUE);
                screenState.setValue(Screen.CALL);
                return unit;
            case 3:
                // Toggles between 1 and 0. Any value other than 1, for example 5, becomes 1. flag
                // must hold a Number here.
                flagState.setValue(Integer.valueOf(((Number) flagState.getValue()).intValue() == 1 ? 0 : 1));
                screenState.setValue(null);
                return unit;
            case 4:
                flagState.setValue(Boolean.FALSE);
                // An empty string here, where other kinds store a Screen or Boolean, so readers
                // must match this kind's type.
                screenState.setValue("");
                return unit;
            case 5: {
                Boolean bool = Boolean.FALSE;
                flagState.setValue(bool);
                screenState.setValue(bool);
                return unit;
            }
            case 6: {
                List list = ChatMediaScreens.emojis;
                flagState.setValue(Boolean.FALSE);
                screenState.setValue(Boolean.TRUE);
                return unit;
            }
            case 7: {
                List list = ChatMediaScreens.emojis;
                flagState.setValue(Boolean.FALSE);
                // Unlike the default branch, the second state is set through
                // ChatMediaScreens.setFlag.
                ChatMediaScreens.setFlag(screenState, true);
                return unit;
            }
            default: {
                List list = ChatMediaScreens.emojis;
                flagState.setValue(Boolean.FALSE);
                screenState.setValue(Boolean.TRUE);
                return unit;
            }
        }
    }
}
