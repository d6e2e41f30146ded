/*
 * Acts as a function object whose behavior depends on kind. Kind 0 wraps a DisposableEffectScope
 * in an EffectDisposer. Any other kind inflates a PlayerView from a Context, stores it in views[0]
 * and attaches the current ExoPlayer. Both branches share the same views array and player state.
 */
package app.theme

import android.content.Context
import android.view.LayoutInflater
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.chat.EffectDisposer

internal class PlayerViewFactory(
    private val kind: Int,
    private val views: Array<PlayerView?>,
    private val playerState: MutableState<ExoPlayer?>,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // p1 must be a DisposableEffectScope here, or the cast throws ClassCastException.
            0 -> EffectDisposer(p1 as DisposableEffectScope, views, playerState, 2)
            else -> {
                val ctx = p1 as Context
                val view = LayoutInflater.from(ctx).inflate(R.layout.exo_player_view, null) as PlayerView
                // The view is stored before it is returned, so anyone holding the array can reach
                // it.
                views[0] = view
                // If the player state is null, the view has no player attached.
                view.setPlayer(playerState.value)
                view
            }
        }
    }
}
