/*
 * Starts an outgoing call: it stores the chat and peer, clears the incoming flag and shows the
 * call screen.
 */
package app.chat

import androidx.compose.runtime.MutableState

class StartCallAction(
    private val chatIdState: MutableState<String>,
    private val peerState: MutableState<String>,
    private val incoming: MutableState<Boolean>,
    private val screenState: MutableState<Screen>
) : Function2<String, String, Unit> {
    override fun invoke(chatId: String, peer: String) {
        chatIdState.value = chatId
        peerState.value = peer
        // false marks the call as outgoing, while IncomingCallPoller sets this flag to true.
        incoming.value = false
        screenState.value = Screen.CALL
    }
}
