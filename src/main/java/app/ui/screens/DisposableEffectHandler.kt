/*
 * Acts as a function object whose result depends on kind. Kind 0 wraps the DisposableEffectScope
 * and the surface in a PlayerDisposable.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.ui.PlayerView
import app.activity.PlayerDisposable

class DisposableEffectHandler(val surface: PlayerView, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> { val scope = arg as DisposableEffectScope; return PlayerDisposable(scope, surface, 4) }
            else -> {
                // Any other kind casts the argument to Context and returns the same surface.
                arg as Context
                return surface
            }
        }
    }
}
