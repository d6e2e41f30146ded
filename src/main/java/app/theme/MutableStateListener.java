package app.theme;

import X0.N_2;

import androidx.compose.runtime.MutableState;

/**
 * Bridges a boolean callback into Compose state, so readers of state recompose on each change.
 */
public final class MutableStateListener implements N_2 {
    public final MutableState<Boolean> state;

    public MutableStateListener(MutableState<Boolean> mutableState) {
        this.state = mutableState;
    }

    @Override
    public final void E(boolean z) {
        // Every callback is written through, including a repeat of the current value.
        this.state.setValue(z);
    }
}
