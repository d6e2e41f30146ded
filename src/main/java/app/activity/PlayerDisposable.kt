package app.activity

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.ui.PlayerView
import chat.onyx.app.MainActivity

/**
 * What MainScreenEffect kind 2 returns for the chat it opened (kind 3): when the effect goes away
 * the chat is no longer the open one, unless another chat was opened meanwhile. Kind 4 releases a
 * player view's player (DisposableEffectHandler), kind 5 the MediaPlayer in slot 0 of a holder
 * (ComposeLambda).
 */
class PlayerDisposable(private val chatId: String, private val kind: Int) : DisposableEffectResult {
    private var target: Any? = null

    constructor(scope: DisposableEffectScope, surface: PlayerView, kind: Int) : this("", kind) { target = surface }

    constructor(scope: DisposableEffectScope, players: Array<MediaPlayer?>, kind: Int) : this("", kind) { target = players }

    @Suppress("UNCHECKED_CAST")
    override fun dispose() {
        when (kind) {
            4 -> (target as PlayerView).let { it.player?.release(); it.player = null }
            5 -> (target as Array<MediaPlayer?>).let { it[0]?.release(); it[0] = null }
            else -> if (MainActivity.currentChatId == chatId) MainActivity.currentChatId = null
        }
    }
}
