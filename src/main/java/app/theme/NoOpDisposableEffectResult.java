/*
 * A DisposableEffectResult whose dispose deliberately does nothing.
 */
package app.theme;

import androidx.compose.runtime.DisposableEffectResult;

public final class NoOpDisposableEffectResult implements DisposableEffectResult {
    @Override
    public final void dispose() {
    }
}
