/*
 * Item callback that ignores its argument. Kind 0 passes an archived chat's id, title and flag to
 * a three-argument handler, and every other kind writes the target message into the given state.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

@Suppress("UNCHECKED_CAST")
internal class ItemCallback (private val kind: Int, private val target: Any?, private val value: Any?) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            // Tap: hand the chat's fields to the handler
            0 -> {
                val chat = value as ArchivedChat
                (target as (Any?, Any?, Any?) -> Any?).invoke(chat.id, chat.title, chat.flag)
            }
            // Select the item
            else -> (value as MutableState<MessageUi?>).value = target as MessageUi
        }
    }
}
