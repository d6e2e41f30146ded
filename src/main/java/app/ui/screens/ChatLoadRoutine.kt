package app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the request for the message, then refreshes the chat state. The refresh starts only after
 * the request returns, and it is skipped if the request throws.
 */
class ChatLoadRoutine(
    private val path: String,
    private val message: ChatMessage,
    private val body: String,
    private val chatId: String,
    private val errorState: MutableState<String>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val stateA: MutableState<Boolean>,
    private val stateB: MutableState<Boolean>,
    private val stateC: MutableState<Boolean>,
    private val stateD: MutableState<Boolean>,
    private val stateE: MutableState<Boolean>,
    private val stateF: MutableState<Boolean>,
    private val stateG: MutableState<Boolean>,
    private val stateH: MutableState<Boolean>,
    private val stateI: MutableState<Boolean>,
    private val stateJ: MutableState<Boolean>,
    private val onDone: () -> Unit
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            RequestCoroutine(path, message, body)()
        }
        // This runs on the caller's dispatcher, not IO, because it sits outside withContext.
        refreshChatState(
            path, chatId, errorState, context, scope,
            stateA, stateB, stateC, stateD, stateE, stateF,
            stateG, stateH, stateI, stateJ, onDone
        )
    }
}
