/*
 * Renders the action menu for one chat message as a composable: quick reactions in rows of eight,
 * then Reply, and, for the user's own message, Edit and Delete. The screen's state comes in as
 * MutableState holders, and each action writes to them so the owning screen sees the change when
 * it recomposes. Reply and Edit only change that state. Reactions and Delete also start a request
 * in the given scope on Dispatchers.IO, but clear the selection and dismiss at once, without
 * waiting for the server.
 */
package app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.theme.ThemeColors

class ChatMessageActionsContent(
    val chatState: MessageUi,
    val scope: CoroutineScope,
    val serverUrl: String,
    val authToken: String,
    val context: Context,
    val onDismiss: () -> Unit,
    val selectedMessage: MutableState<MessageUi?>,
    val draftText: MutableState<String>,
    val editingMessage: MutableState<MessageUi?>,
    val replyTarget: MutableState<MessageUi?>,
    val showDialog: MutableState<Int?>,
    val isLoading: MutableState<Boolean>,
    val errorMessage: MutableState<String?>,
    val listState: MutableState<LazyListState>,
    val pendingAction: MutableState<PendingAction?>,
    val selectedItems: MutableState<List<Uri>>,
    val attachments: MutableState<List<String>>,
    val menuExpanded: MutableState<Boolean>,
    val canDelete: MutableState<Boolean>
) {
    /**
     * As an operator, invoke lets a built instance be called like a composable function, as
     * content(), inside another composable.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Quick reactions, eight per row
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // chunked(8) leaves a shorter last row when the count is not a multiple of eight:
                // 12 reactions give rows of 8 and 4. An empty list draws no rows.
                for (row in ChatMediaScreens.quickReactions.chunked(8)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        for (reaction in row) {
                            Text(
                                text = reaction,
                                modifier = Modifier
                                    .clip(RoundedCornerShape(10.dp))
                                    .clickable {
                                        // Tapping a reaction sends it (POST /api/messages/{id}/reactions),
                                        // clears the selection and closes the menu; onDismiss runs again
                                        // once the server has it.
                                        scope.launch {
                                            // The request object is cast to the block type that
                                            // withContext takes, and its result is thrown away. If
                                            // it throws, the launched coroutine ends there and the
                                            // onDismiss below it never runs.
                                            withContext(Dispatchers.IO, ApiRequestCoroutine(authToken, chatState, reaction, null) as suspend CoroutineScope.() -> Any?)
                                            onDismiss()
                                        }
                                        // These two lines run as soon as the tap happens, while
                                        // the launched request is still pending.
                                        selectedMessage.value = null
                                        onDismiss()
                                    }
                                    .padding(4.dp),
                                fontSize = 22.sp
                            )
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "Ответить",
                modifier = Modifier
                    .clickable {
                        // Reply sets only the target and clears the selection. It does not call
                        // onDismiss.
                        replyTarget.value = chatState
                        selectedMessage.value = null
                    }
                    .padding(vertical = 8.dp),
                color = ThemeColors.getErrorColor(),
                fontSize = 12.5.sp
            )
            // Edit and Delete are drawn only when the message's mine flag is true.
            if (chatState.mine) {
                // Edit puts the text back in the input; the send button then replaces the message.
                Text(
                    text = "Изменить",
                    modifier = Modifier
                        .clickable {
                            editingMessage.value = chatState
                            // The current draft is overwritten with the message text, so any
                            // unsent input is lost.
                            draftText.value = chatState.text
                            selectedMessage.value = null
                        }
                        .padding(vertical = 8.dp),
                    color = ThemeColors.getErrorColor(),
                    fontSize = 12.5.sp
                )
                Text(
                    text = "Удалить",
                    modifier = Modifier
                        .clickable {
                            // DELETE /api/messages/{id}; onDismiss runs again once it is gone.
                            scope.launch {
                                // This uses the same pattern as reactions: a failure here skips
                                // the second onDismiss, while the lines after the launch have
                                // already cleared the selection.
                                withContext(Dispatchers.IO, DeleteMessageCoroutine(authToken, chatState, null) as suspend CoroutineScope.() -> Any?)
                                onDismiss()
                            }
                            selectedMessage.value = null
                            onDismiss()
                        }
                        .padding(vertical = 8.dp),
                    color = ThemeColors.getAlertColor(),
                    fontSize = 12.5.sp
                )
            }
        }
    }
}
