/*
 * Wraps submitContactRequest as a suspend function of a CoroutineScope, so it can be launched
 * wherever a coroutine block is expected. The scope it receives is ignored.
 */
package app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** submitContactRequest as the coroutine block ClickHandler launches for an 8-character code. */
class SubmitContactRequest(
    private val token: String,
    private val code: MutableState<String>,
    private val sending: MutableState<Boolean>,
    private val status: MutableState<String>,
    private val sentCount: MutableIntState,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Each call runs submitContactRequest again with the same state objects, so its writes land in
     * the caller's states.
     */
    override suspend fun invoke(scope: CoroutineScope) = submitContactRequest(token, code, sending, status, sentCount)
}
