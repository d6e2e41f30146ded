/*
 * Builds the item content of a lazy list from the current messages, handing every message to
 * ChatMessageItem together with the shared coroutine scope, chat id, draft state and counter
 * state. A footer spacer whose height comes from counterState follows the messages. The class is
 * itself a (LazyListScope) -> Unit, so an instance can be passed wherever list content is
 * expected.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

internal class ChatMessageListBuilder(
    private val messagesState: MutableState<List<MessageUi>>,
    private val itemContent: @Composable (MessageUi) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val chatId: String,
    private val draftState: MutableState<String>,
    private val counterState: MutableIntState
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The key, contentType and item lambdas all index into this one snapshot of the list, so
        // they always see the same entries.
        val messages = messagesState.value

        scope.items(
            count = messages.size,
            key = { index ->
                val msg = messages[index]
                if (msg.id.isNotBlank()) msg.id else "${msg.time}-${msg.isMine}-${msg.text.hashCode()}-$index"
            },
            contentType = { index ->
                val msg = messages[index]
                when {
                    // Order decides the type: a call message with attachments counts as "call",
                    // and an attachment sent by me counts as "attachment", not "mine".
                    msg.msgType.contains("call", ignoreCase = true) -> "call"
                    msg.attachments.isNotEmpty() -> "attachment"
                    msg.isMine -> "mine"
                    else -> "text"
                }
            },
            itemContent = { index ->
                ChatMessageItem(
                    messages = messages,
                    index = index,
                    content = itemContent,
                    coroutineScope = coroutineScope,
                    chatId = chatId,
                    draftState = draftState,
                    counterState = counterState
                )
            }
        )

        // Footer spacer whose height follows the counter state
        scope.item {
            // The height in dp equals the counter value, so 24 gives a 24.dp gap.
            Spacer(modifier = Modifier.height(counterState.intValue.dp))
        }
    }
}
