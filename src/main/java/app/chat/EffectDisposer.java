package app.chat;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.media3.ui.PlayerView;

import app.chat2.PhoenixSocket;
import app.theme.MutableStateListener;

import kotlin.ResultKt;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.camera.lifecycle.ProcessCameraProvider;

import androidx.camera.video.Recording;

/**
 * One disposal result shared by several effects. kind picks the cleanup, and first and second must
 * hold the types that branch casts to, or dispose throws ClassCastException.
 */
public final class EffectDisposer implements DisposableEffectResult {
    public final int kind;
    public final Object first;
    public final Object second;

    public EffectDisposer(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * The scope argument is ignored. Only first and second are kept.
     */
    public EffectDisposer(DisposableEffectScope disposableEffectScope, Object first, MutableState second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                // Topic is "user:" plus the id in first, so it must match the topic used when
                // subscribing.
                PhoenixSocket.INSTANCE.unsubscribe("user:" + ((String) this.first), (EventListener) this.second);
                return;
            case 1:
                // Each release has its own try, so a failure closing the recorder still lets the
                // second handle be released.
                try {
                    Recording videoRecorder = (Recording) ((MutableState) this.first).getValue();
                    if (videoRecorder != null) {
                        videoRecorder.close();
                    }
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
                try {
                    ProcessCameraProvider mediaHandle = (ProcessCameraProvider) ((MutableState) this.second).getValue();
                    if (mediaHandle != null) {
                        mediaHandle.unbindAll();
                        return;
                    }
                    return;
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                    return;
                }
            case 2:
                MutableState mutableState = (MutableState) this.second;
                // Release errors are caught so the state is still cleared and the view still
                // detached below.
                try {
                    ExoPlayer playbackState = (ExoPlayer) mutableState.getValue();
                    if (playbackState != null) {
                        playbackState.release();
                    }
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
                mutableState.setValue(null);
                // first is a one-element array, read at disposal time so it sees the latest view
                // stored there.
                PlayerView playerView = ((PlayerView[]) this.first)[0];
                if (playerView != null) {
                    playerView.setPlayer(null);
                    return;
                }
                return;
            default:
                ((ExoPlayer) this.first).removeListener((MutableStateListener) this.second);
                return;
        }
    }
}
