/*
 * Uploads a camera photo's bytes and, only when the upload reports success, refreshes the chat
 * through refreshChatState with ten chat states. A loading flag is raised before the upload and
 * lowered after it, while the upload itself runs on the IO dispatcher.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fields are kept in the order refreshChatState takes them, so the ten states must arrive in that
 * order.
 */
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
    suspend operator fun invoke() {
        // Set before switching to IO so the loading indicator shows while the upload runs.
        loadingState.value = true
        val ok = withContext(Dispatchers.IO) {
            uploadImageBytes(context, serverBase, token, bytes)
        }
        // Cleared whatever the upload returned, before the success check.
        loadingState.value = false
        // On a failed upload nothing is refreshed and onDone is never handed on.
        if (!ok) return
        refreshChatState(
            serverBase, token, resultState, context, scope,
            firstChatState, secondChatState, thirdChatState, fourthChatState, fifthChatState, sixthChatState,
            seventhChatState, eighthChatState, ninthChatState, tenthChatState, onDone
        )
    }
}

/**
 * A camera photo sent to the chat and the chat refreshed (LoadAndApplyLambda): chatId and peerKey
 * are its serverBase and token, the states refreshChatState's in its order.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun sendCameraPhoto(
    context: Context, chatId: String, peerKey: String, bytes: ByteArray, loadingState: MutableState<Boolean>,
    resultState: MutableState<*>, scope: CoroutineScope, states: List<MutableState<*>>, onDone: () -> Unit,
) = LoadAndApplyLambda(
    context, chatId, peerKey, bytes, loadingState, resultState as MutableState<String?>, scope,
    states[0], states[1], states[2], states[3], states[4], states[5], states[6], states[7], states[8], states[9], onDone,
)()
