/*
 * Uploads a recorded video note off the main thread and, only when the upload reports success,
 * reloads the chat screen's state. The class keeps references to the screen's state holders plus
 * the upload inputs. Its invoke raises the loading flag, waits for VideoNoteUploader on
 * Dispatchers.IO, lowers the flag and then hands every state to ChatMediaScreens.refreshChatState.
 * The untyped ChatOpenAction function casts MutableState<Any?> holders back to their element types
 * in the same order. It returns a coroutine block that builds the class and runs it.
 */
package app.ui.screens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each field refers to a state owned by the calling screen, so writes made here land in that
 * screen's state directly.
 */
class ChatOpenAction(
    private val loadingState: androidx.compose.runtime.MutableState<Boolean>,
    private val context: android.content.Context,
    private val chatId: String?,
    private val userId: String,
    private val file: java.io.File,
    private val sessionState: androidx.compose.runtime.MutableState<app.chat2.Chat2Session?>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val contactsState: androidx.compose.runtime.MutableState<List<ContactUi>>,
    private val messagesState: androidx.compose.runtime.MutableState<List<OwnerMsgUi>>,
    private val inputState: androidx.compose.runtime.MutableState<String>,
    private val sendingState: androidx.compose.runtime.MutableState<Boolean>,
    private val syncFlag: androidx.compose.runtime.MutableState<Boolean>,
    private val errorState: androidx.compose.runtime.MutableState<String?>,
    private val drafts: androidx.compose.runtime.MutableState<Map<String, String>>,
    private val replyState: androidx.compose.runtime.MutableState<Map<String, String>>,
    private val selectedState: androidx.compose.runtime.MutableState<Set<String>>,
    private val pendingState: androidx.compose.runtime.MutableState<Map<String, Boolean>>,
    private val onDone: () -> Unit
) {
    /**
     * Must be called from a coroutine; the state writes run on the caller's dispatcher and only
     * the upload moves to Dispatchers.IO.
     */
    suspend operator fun invoke() {
        // Raised before the upload begins, so progress can show for the whole IO wait.
        ChatMediaScreens.setStateValue(loadingState, true)
        val ok = withContext(Dispatchers.IO) {
            // chatId may be null here; it is forwarded to the uploader unchanged.
            VideoNoteUploader(context, chatId, userId, file)
        }
        // Cleared for both true and false results; if the upload throws, this line is not reached
        // and the flag stays set.
        ChatMediaScreens.setStateValue(loadingState, false)
        // On false nothing else changes: the chat states are left as they are and onDone is never
        // passed on.
        if (ok) {
            // refreshChatState receives syncFlag as its loadingState, so the refresh works on a
            // separate flag from the upload spinner set above; the other states pass through under
            // their own names.
            ChatMediaScreens.refreshChatState(
                chatId = chatId,
                userId = userId,
                sessionState = sessionState,
                context = context,
                scope = scope,
                contactsState = contactsState,
                messagesState = messagesState,
                inputState = inputState,
                sendingState = sendingState,
                loadingState = syncFlag,
                errorState = errorState,
                drafts = drafts,
                replyState = replyState,
                selectedState = selectedState,
                pendingState = pendingState,
                onDone = onDone
            )
        }
    }
}

/**
 * The video note's upload run to its result (VideoNoteUploader is a coroutine body): true when the
 * note went to chatId, encrypted for the peer key userId.
 */
suspend fun VideoNoteUploader(context: android.content.Context, chatId: String?, userId: String, file: java.io.File): Boolean =
    withContext(Dispatchers.IO, VideoNoteUploader(context, chatId, userId, file, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?) as Boolean

/**
 * ChatOpenAction as the launched block, for callers that hold the chat states untyped
 * (VideoRecordHandler): the same states in the same order.
 */
@Suppress("UNCHECKED_CAST")
fun ChatOpenAction(
    loadingState: androidx.compose.runtime.MutableState<Any?>,
    context: android.content.Context,
    chatId: String?,
    userId: String,
    file: java.io.File,
    sessionState: androidx.compose.runtime.MutableState<Any?>,
    scope: kotlinx.coroutines.CoroutineScope,
    contactsState: androidx.compose.runtime.MutableState<Any?>,
    messagesState: androidx.compose.runtime.MutableState<Any?>,
    inputState: androidx.compose.runtime.MutableState<Any?>,
    sendingState: androidx.compose.runtime.MutableState<Any?>,
    syncFlag: androidx.compose.runtime.MutableState<Any?>,
    errorState: androidx.compose.runtime.MutableState<Any?>,
    drafts: androidx.compose.runtime.MutableState<Any?>,
    replyState: androidx.compose.runtime.MutableState<Any?>,
    selectedState: androidx.compose.runtime.MutableState<Any?>,
    pendingState: androidx.compose.runtime.MutableState<Any?>,
    onDone: () -> Unit
): suspend kotlinx.coroutines.CoroutineScope.() -> Unit = {
    ChatOpenAction(
        loadingState as androidx.compose.runtime.MutableState<Boolean>, context, chatId, userId, file,
        sessionState as androidx.compose.runtime.MutableState<app.chat2.Chat2Session?>, scope,
        contactsState as androidx.compose.runtime.MutableState<List<ContactUi>>,
        messagesState as androidx.compose.runtime.MutableState<List<OwnerMsgUi>>,
        inputState as androidx.compose.runtime.MutableState<String>,
        sendingState as androidx.compose.runtime.MutableState<Boolean>,
        syncFlag as androidx.compose.runtime.MutableState<Boolean>,
        errorState as androidx.compose.runtime.MutableState<String?>,
        drafts as androidx.compose.runtime.MutableState<Map<String, String>>,
        replyState as androidx.compose.runtime.MutableState<Map<String, String>>,
        selectedState as androidx.compose.runtime.MutableState<Set<String>>,
        pendingState as androidx.compose.runtime.MutableState<Map<String, Boolean>>,
        onDone
    )()
}
