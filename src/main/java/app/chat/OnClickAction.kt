/*
 * Handles a click according to kind. Kind 1 logs out. Every other kind returns to the chat list
 * and calls resetOnyxService.
 */
package app.chat

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import app.chat2.SessionStore
import app.chat2.PhoenixSocket
import chat.onyx.app.OnyxService

class OnClickAction(
    private val context: Context,
    private val screenState: MutableState<Screen>,
    private val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                screenState.value = Screen.CHATS
                resetOnyxService(context)
            }
            1 -> {
                // Any failure to stop the service is swallowed, so logout still goes on.
                runCatching {
                    context.stopService(Intent(context, OnyxService::class.java))
                }
                PhoenixSocket.let { ps ->
                    synchronized(ps) {
                        PhoenixSocket.topics.clear()
                        ps.disconnect()
                    }
                }
                // The session is cleared before the login screen is shown.
                SessionStore.clearSession()
                screenState.value = Screen.LOGIN
            }
            else -> {
                screenState.value = Screen.CHATS
                resetOnyxService(context)
            }
        }
    }
}
