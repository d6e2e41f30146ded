/*
 * On MediaPlayer completion, clears the playing flag and resets an integer state to 0, both
 * Compose MutableState objects supplied by the caller.
 */
package app.theme;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableState;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MutableState<Boolean> playingState;

    public final MutableState<Integer> completedState;

    public PlaybackCompletionListener(MutableState<Boolean> playingState, MutableState<Integer> completedState) {
        this.playingState = playingState;
        this.completedState = completedState;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.playingState.setValue(Boolean.FALSE);
        // Set after the playing flag, so each completion leaves false and 0.
        this.completedState.setValue(0);
    }
}
