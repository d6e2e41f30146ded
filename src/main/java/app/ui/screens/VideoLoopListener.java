/*
 * Prepared-listener for a VideoView that turns on looping for the player and starts playback once
 * the media is ready. mode is stored and switched on, and both branches take the same two steps.
 */
package app.ui.screens;

import android.media.MediaPlayer;
import android.widget.VideoView;

public final class VideoLoopListener implements MediaPlayer.OnPreparedListener {
    public final int mode;
    public final VideoView videoView;

    public VideoLoopListener(final VideoView videoView, final int mode) {
        this.mode = mode;
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(final MediaPlayer mediaPlayer) {
        switch (this.mode) {
            default:
                // Looping is set on the prepared MediaPlayer before start, so playback loops from
                // the first pass.
                mediaPlayer.setLooping(true);
                this.videoView.start();
                return;

            case 0: {
                mediaPlayer.setLooping(true);
                this.videoView.start();
            }
        }
    }
}
