package app.theme;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Play/pause toggle for one file. With no player in playerState it builds one, loads the file and
 * attaches it to playerViews[0]; otherwise it toggles playback. isPlayingState is updated on every
 * path.
 */
public final class PlayerSetupAction implements Function0 {
    public final Context context;
    public final PlayerView[] playerViews;
    public final MutableState playerState;
    public final File file;
    public final boolean looping;
    public final MutableState<Boolean> isPlayingState;

    public PlayerSetupAction(Context context, PlayerView[] playerViews, MutableState playerState, File file, boolean looping, MutableState<Boolean> isPlayingState) {
        this.context = context;
        this.playerViews = playerViews;
        this.playerState = playerState;
        this.file = file;
        this.looping = looping;
        this.isPlayingState = isPlayingState;
    }

    @Override
    public final Object invoke() {
        MutableState state = this.playerState;
        ExoPlayer current = (ExoPlayer) state.getValue();
        MutableState<Boolean> playing = this.isPlayingState;
        if (current == null) {
            // No player yet: build one for the file, load it and start playback
            ExoPlayer player = new ExoPlayer.Builder(context).build();
            Uri uri = Uri.fromFile(this.file);
            // The list holds exactly one item, made from the file URI.
            player.setMediaItem(MediaItem.fromUri(uri));
            player.setRepeatMode(this.looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            player.setPlayWhenReady(true);
            player.prepare();
            // Only the first slot of playerViews is attached. A null slot still leaves the player
            // stored and playback marked as playing.
            PlayerView view = this.playerViews[0];
            if (view != null) {
                view.setPlayer(player);
            }
            // The player is stored before the playing flag is set, so the next invoke always takes
            // the toggle branch.
            state.setValue(player);
            playing.setValue(Boolean.TRUE);
        } else {
            // Existing player: pause when it is playing, otherwise resume
            // isPlaying: ready, playWhenReady and no playback suppression. Every other case
            // resumes and reports playing.
            if (current.isPlaying()) {
                current.setPlayWhenReady(false);
                playing.setValue(Boolean.FALSE);
            } else {
                current.setPlayWhenReady(true);
                playing.setValue(Boolean.TRUE);
            }
        }
        return Unit.INSTANCE;
    }
}
