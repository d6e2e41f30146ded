/*
 * Dispose handler for a Compose DisposableEffect. Variant 0 reads a ProcessCameraProvider from the
 * state and unbinds all its use cases. Any other variant reads a MediaPlayer, releases it and sets
 * the state to null. Both branches catch every Throwable, so dispose returns normally.
 */
package app.ui.screens;

import android.media.MediaPlayer;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;

// Releases the camera or the media player held in the state.
public final class ResourceDisposer implements DisposableEffectResult {
    public final int variant;
    public final MutableState state;

    public ResourceDisposer(DisposableEffectScope disposableEffectScope, MutableState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final void dispose() {
        switch (variant) {
            case 0:
                try {
                    ProcessCameraProvider cameraProvider = (ProcessCameraProvider) this.state.getValue();
                    // A null provider skips unbinding.
                    if (cameraProvider != null) {
                        cameraProvider.unbindAll();
                    }
                } catch (Throwable th) {
                    // A Throwable from the cast or from unbindAll is caught here. The camera state
                    // is left unchanged.
                    ResultKt.createFailure(th);
                }
                return;
            default:
                {
                    MutableState state = this.state;
                    try {
                        MediaPlayer mediaPlayer = (MediaPlayer) state.getValue();
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                    } catch (Throwable th2) {
                        ResultKt.createFailure(th2);
                    }
                    // This runs after the try, so the state is cleared even when release throws or
                    // the value was already null. A later dispose therefore finds null and does
                    // not release the same player again.
                    state.setValue(null);
                    return;
                }
        }
    }
}
