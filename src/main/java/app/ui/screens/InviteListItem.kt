/*
 * Draws one invite row in a lazy list and marks it used when its id is in the used-code set. Both
 * callbacks are remembered per message: a long press stores the message in the pending state and a
 * tap stores it in the selected state.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class InviteListItem(private val invites: List<MessageUi>, private val usedCodes: Set<String>, private val pendingState: MutableState<MessageUi?>, private val selectedState: MutableState<MessageUi?>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val message = invites[index]
        val isUsed = usedCodes.contains(message.id)
        val onLongClick = remember(message) { ItemCallback(2, message, pendingState) }
        val onClick = remember(message) { ItemCallback(1, message, selectedState) }
        message_row(message, isUsed, onLongClick, onClick)
    }
}
