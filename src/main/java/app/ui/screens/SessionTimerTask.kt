/*
 * Counts seconds while enabledState stays true, adding one to secondsState each second and calling
 * SessionTimeout.trigger once the count reaches 60.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class SessionTimerTask(
    private val enabledState: MutableState<Boolean>,
    private val secondsState: MutableState<Int>,
    private val timeoutState: MutableState<Boolean>
) {
    suspend fun run(scope: CoroutineScope) {
        // The flag is checked only before each delay, so turning it off still allows at most one
        // more increment.
        while (enabledState.value) {
            delay(1000)
            secondsState.value++
            if (secondsState.value >= 60) {
                SessionTimeout.trigger(timeoutState)
            }
        }
    }
}
