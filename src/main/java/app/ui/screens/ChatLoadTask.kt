/*
 * Prepares a call on the IO dispatcher and hands the resulting CallSession, which may be null, to
 * a callback. CallConnectTask wraps that work as a suspend function object taking a
 * CoroutineScope, so it can be launched directly as a coroutine body.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ChatLoadTask(
    hasDialog: Boolean,
    chatId: String,
    chatTitle: String,
    isGroup: MutableState<String?>,
    liveAudio: (CallSession?) -> Unit
) {
    // liveAudio runs only after withContext returns, so the callback executes back on the caller's
    // dispatcher rather than on IO.
    withContext(Dispatchers.IO) {
        CallPreparer(hasDialog, chatId, chatTitle, isGroup).run { prepare() }
    }.also(liveAudio)
}

/**
 * Connects a call (ConnectClickAction, ChangeApplyCoroutine): ChatLoadTask with the token and chat,
 * then onSession gets the CallSession, or null when preparing failed.
 */
class CallConnectTask(
    private val onSession: (Any?) -> Any?,
    private val startNew: Boolean,
    private val token: String,
    private val chatId: String,
    private val callIdState: MutableState<String?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not read, and onSession's return value is discarded inside the
     * Unit-returning lambda.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        ChatLoadTask(startNew, token, chatId, callIdState) { onSession(it) }
    }
}
