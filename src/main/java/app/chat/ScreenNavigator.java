package app.chat;

import androidx.compose.runtime.MutableState;


import kotlin.jvm.functions.Function0;


import kotlin.Unit;

/**
 * Click handler that sets the current screen. kind selects the target, and several kinds lead to
 * the same screen.
 */
public final class ScreenNavigator implements Function0 {
    public final int kind;
    public final MutableState stateHolder;

    public ScreenNavigator(MutableState mutableState, int kind) {
        this.kind = kind;
        this.stateHolder = mutableState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.stateHolder;
        switch (this.kind) {
            case 0:
                // Picks the target by the Screen ordinal: 2 goes to LOGIN, 13 to ADMIN, 16 to
                // PROFILE, and anything else to CHATS.
                int ordinal = ((Screen) mutableState.getValue()).ordinal();
                // Depends on enum declaration order. Reordering Screen changes which screen is
                // chosen here.
                mutableState.setValue(ordinal != 2 ? ordinal != 13 ? ordinal != 16 ? Screen.CHATS : Screen.PROFILE : Screen.ADMIN : Screen.LOGIN);
                return unit;
            case 1:
                mutableState.setValue(Screen.PROFILE);
                return unit;
            case 2:
                mutableState.setValue(Screen.CHAT);
                return unit;
            case 3:
                mutableState.setValue(Screen.CHATS);
                return unit;
            case 4:
                mutableState.setValue(Screen.ADMIN);
                return unit;
            case 5:
                mutableState.setValue(Screen.UPDATE);
                return unit;
            case 6:
                mutableState.setValue(Screen.DIAGNOSTICS);
                return unit;
            case 7:
                mutableState.setValue(Screen.APPEARANCE);
                return unit;
            case 8:
                mutableState.setValue(Screen.CHATS);
                return unit;
            case 9:
                mutableState.setValue(Screen.CHATS);
                return unit;
            case 10:
                mutableState.setValue(Screen.REQUESTS);
                return unit;
            case 11:
                mutableState.setValue(Screen.CHATS);
                return unit;
            case 12:
                mutableState.setValue(Screen.CHATS);
                return unit;
            case 13:
                mutableState.setValue(Screen.REGISTER);
                return unit;
            case 14:
                mutableState.setValue(Screen.CHATS);
                return unit;
            case 15:
                mutableState.setValue(Screen.UPDATE);
                return unit;
            case 16:
                mutableState.setValue(Screen.ADMIN);
                return unit;
            case 17:
                mutableState.setValue(Screen.PROFILE);
                return unit;
            case 18:
                mutableState.setValue(Screen.CALLS);
                return unit;
            case 19:
                mutableState.setValue(Screen.PROFILE);
                return unit;
            case 20:
                mutableState.setValue(Screen.PROFILE);
                return unit;
            case 21:
                mutableState.setValue(Screen.REQUESTS);
                return unit;
            case 22:
                mutableState.setValue(Screen.CONTACTS);
                return unit;
            case 23:
                mutableState.setValue(Screen.ARCHIVE);
                return unit;
            case 24:
                mutableState.setValue(Screen.INVITE);
                return unit;
            case 25:
                mutableState.setValue(Screen.CHATS);
                return unit;
            case 26:
                mutableState.setValue(Screen.CHATS);
                return unit;
            case 27:
                mutableState.setValue(Screen.CHATS);
                return unit;
            case 28:
                // Null here means no screen or item is selected, so whoever reads this state must
                // accept null.
                mutableState.setValue(null);
                return unit;
            default:
                mutableState.setValue(null);
                return unit;
        }
    }
}
