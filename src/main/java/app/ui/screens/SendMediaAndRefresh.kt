package app.ui.screens

import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Uploads off the main thread, then refreshes chat state only when the upload reports success. On
 * failure nothing further happens here; onError is handed to the refresh and is not called for a
 * failed upload.
 */
private suspend fun SendMediaAndRefresh(
    isLoading: MutableState<Boolean>,
    appContext: android.content.Context,
    chatId: String,
    peerId: String,
    file: File,
    contextState: MutableState<String?>,
    scope: kotlinx.coroutines.CoroutineScope,
    itemsState: MutableState<List<ConvItem>>,
    offsetState: MutableState<Int>,
    hasMoreState: MutableState<Boolean>,
    pageState: MutableState<Int>,
    promptState: MutableState<String?>,
    usageModelState: MutableState<String?>,
    tokenRemainingState: MutableState<Int?>,
    tasksState: MutableState<List<Task>>,
    lastSyncState: MutableState<Int?>,
    refreshingState: MutableState<Boolean>,
    onError: () -> Unit
) {
    setStateValue(isLoading, true)
    val ok = withContext(Dispatchers.IO) {
        MediaUploadCoroutine(appContext, chatId, peerId, file)
    }
    // Cleared before the refresh starts, so the loading flag covers only the upload.
    setStateValue(isLoading, false)
    if (ok) {
        refreshChatState(
            chatId,
            peerId,
            contextState,
            appContext,
            scope,
            itemsState,
            offsetState,
            hasMoreState,
            pageState,
            promptState,
            usageModelState,
            tokenRemainingState,
            tasksState,
            lastSyncState,
            refreshingState,
            onError
        )
    }
}
