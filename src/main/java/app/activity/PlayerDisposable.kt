package app.activity

import androidx.compose.runtime.DisposableEffectResult
import chat.onyx.app.MainActivity

/**
 * What MainScreenEffect kind 2 returns for the chat it opened (kind 3): when the effect goes away
 * the chat is no longer the open one, unless another chat was opened meanwhile.
 */
class PlayerDisposable(private val chatId: String, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        if (MainActivity.currentChatId == chatId) MainActivity.currentChatId = null
    }
}
