package app.ui.screens;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.Pair;
import kotlin.Unit;

/**
 * Stores the item list paired with the chosen index, so the state identifies both the list and the
 * position.
 */
public final class IndexChangeHandler implements Function1 {
    public final int kind;
    public final List items;
    public final MutableState selectedIndexState;

    public IndexChangeHandler(List items, MutableState selectedIndexState, int kindValue) {
        this.kind = kindValue;
        this.items = items;
        this.selectedIndexState = selectedIndexState;
    }

    @Override
    public final Object invoke(Object updatedIndex) {
        Unit unit = Unit.INSTANCE;
        List itemsLocal = this.items;
        int kindLocal = this.kind;
        MutableState stateLocal = this.selectedIndexState;
        // The argument must be an Integer; any other type throws a ClassCastException.
        int index = ((Integer) updatedIndex).intValue();
        // Both kinds currently store the same pair.
        switch (kindLocal) {
            case 0: {
                Pair pinKey = new Pair(itemsLocal, Integer.valueOf(index));
                List entry = ChatMediaScreens.emojis;
                stateLocal.setValue(pinKey);
                break;
            }
            default: {
                Pair pinKey = new Pair(itemsLocal, Integer.valueOf(index));
                List entry = ChatMediaScreens.emojis;
                stateLocal.setValue(pinKey);
                break;
            }
        }
        return unit;
    }
}
