package app.chat;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.media3.ui.PlayerView;

import app.chat2.PhoenixSocket;
import app.theme.MutableStateListener;

import c3.b_2;

import e1.D_2;
import e1.n_2;

import T.e_2;

import U.G_2;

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
     * The scope argument is ignored. Only obj and mutableState are kept, as first and second.
     */
    public EffectDisposer(DisposableEffectScope disposableEffectScope, Object obj, MutableState mutableState, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = mutableState;
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                // Topic is "user:" plus the id in first, so it must match the topic used when
                // subscribing.
                PhoenixSocket.instance.unsubscribe("user:" + ((String) this.first), (EventListener) this.second);
                return;
            case 1:
                // Each release has its own try, so a failure closing the recorder still lets the
                // second handle be released.
                try {
                    G_2 videoRecorder = (G_2) ((MutableState) this.first).getValue();
                    if (videoRecorder != null) {
                        videoRecorder.close();
                    }
                } catch (Throwable th) {
                    b_2.g(th);
                }
                try {
                    e_2 mediaHandle = (e_2) ((MutableState) this.second).getValue();
                    if (mediaHandle != null) {
                        mediaHandle.d();
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    b_2.g(th);
                    return;
                }
            case 2:
                MutableState mutableState = (MutableState) this.second;
                // Release errors are caught so the state is still cleared and the view still
                // detached below.
                try {
                    n_2 playbackState = (n_2) mutableState.getValue();
                    if (playbackState != null) {
                        ((D_2) playbackState).W();
                    }
                } catch (Throwable th) {
                    b_2.g(th);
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
                ((D_2) this.first).X((MutableStateListener) this.second);
                return;
        }
    }
}
