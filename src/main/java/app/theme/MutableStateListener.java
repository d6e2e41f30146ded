/*
 * Copies each playing-state change reported by a media3 Player into a Compose MutableState, so
 * composables reading it recompose.
 */
package app.theme;

import androidx.compose.runtime.MutableState;
import androidx.media3.common.Player;

public final class MutableStateListener implements Player.Listener {
    public final MutableState<Boolean> state;

    public MutableStateListener(MutableState<Boolean> state) {
        this.state = state;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        this.state.setValue(isPlaying);
    }
}
