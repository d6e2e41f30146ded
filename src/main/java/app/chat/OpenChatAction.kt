package app.chat

import androidx.compose.runtime.MutableState

class OpenChatAction(
    private val chatIdState: MutableState<String>,
    private val peerState: MutableState<String>,
    private val boolState: MutableState<Boolean>,
    private val screenState: MutableState<Screen>,
    private val kind: Int
) : Function3<String, String, Boolean, Unit> {
    /**
     * Every kind makes the same update. The screen switches last, after chat id, peer and flag are
     * set.
     */
    override fun invoke(chatId: String, peer: String, p3: Boolean) {
        when (kind) {
            0 -> {
                chatIdState.value = chatId
                peerState.value = peer
                boolState.value = p3
                screenState.value = Screen.CHAT
            }
            1 -> {
                chatIdState.value = chatId
                peerState.value = peer
                boolState.value = p3
                screenState.value = Screen.CHAT
            }
            else -> {
                chatIdState.value = chatId
                peerState.value = peer
                boolState.value = p3
                screenState.value = Screen.CHAT
            }
        }
    }
}
