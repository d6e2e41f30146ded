package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class LoadAndApplyLambda(
    private val context: Context,
    private val serverBase: String,
    private val token: String,
    private val bytes: ByteArray,
    private val loadingState: MutableState<Boolean>,
    private val resultState: MutableState<String?>,
    private val scope: CoroutineScope,
    private val firstChatState: MutableState<*>,
    private val secondChatState: MutableState<*>,
    private val thirdChatState: MutableState<*>,
    private val fourthChatState: MutableState<*>,
    private val fifthChatState: MutableState<*>,
    private val sixthChatState: MutableState<*>,
    private val seventhChatState: MutableState<*>,
    private val eighthChatState: MutableState<*>,
    private val ninthChatState: MutableState<*>,
    private val tenthChatState: MutableState<*>,
    private val onDone: () -> Unit
) {
    /**
     * Uploads the bytes and, only if that works, refreshes the ten chat states.
     */
    suspend operator fun invoke() {
        loadingState.value = true
        val ok = withContext(Dispatchers.IO) {
            uploadImageBytes(context, serverBase, token, bytes)
        }
        // Cleared before checking the result, so the loading flag goes off even when the upload
        // fails.
        loadingState.value = false
        // On a failed upload nothing is refreshed and onDone is never called.
        if (!ok) return
        refreshChatState(
            serverBase, token, resultState, context, scope,
            firstChatState, secondChatState, thirdChatState, fourthChatState, fifthChatState, sixthChatState,
            seventhChatState, eighthChatState, ninthChatState, tenthChatState, onDone
        )
    }
}
