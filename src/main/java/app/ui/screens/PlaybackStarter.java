/*
 * Starts a MediaPlayer as soon as it reports that preparation has finished.
 */
package app.ui.screens;

import android.media.MediaPlayer;

public final class PlaybackStarter implements MediaPlayer.OnPreparedListener {
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }
}
