package app.chat;

import androidx.compose.runtime.DisposableEffectResult;

/**
 * Disposal result for effects that have nothing to release.
 */
public final class NoOpDisposable implements DisposableEffectResult {
    @Override
    public final void dispose() {
    }
}
