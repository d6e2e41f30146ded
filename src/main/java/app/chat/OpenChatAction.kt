/*
 * Opens a conversation by writing the given chat id, peer name and group flag into shared state,
 * then moving the screen to the chat view.
 */
package app.chat

import androidx.compose.runtime.MutableState

class OpenChatAction(
    private val chatIdState: MutableState<String>,
    private val peerState: MutableState<String>,
    private val groupState: MutableState<Boolean>,
    private val screenState: MutableState<Screen>,
    private val kind: Int
) : Function3<String, String, Boolean, Unit> {
    /**
     * Every kind makes the same update. The screen switches last, after chat id, peer and group are
     * set.
     */
    override fun invoke(chatId: String, peer: String, group: Boolean) {
        // kind is read only here, and any value, negative ones included, falls into a branch that
        // produces the same result. Changing one branch alone would make the kinds behave
        // differently.
        when (kind) {
            0 -> {
                chatIdState.value = chatId
                peerState.value = peer
                groupState.value = group
                screenState.value = Screen.CHAT
            }
            1 -> {
                chatIdState.value = chatId
                peerState.value = peer
                groupState.value = group
                screenState.value = Screen.CHAT
            }
            else -> {
                chatIdState.value = chatId
                peerState.value = peer
                groupState.value = group
                screenState.value = Screen.CHAT
            }
        }
    }
}
