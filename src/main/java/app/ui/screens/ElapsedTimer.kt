/*
 * Adds one to elapsedSeconds after each one-second delay, for as long as sessionState is non-null
 * before that delay.
 */
package app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun runElapsedTimer(
    sessionState: MutableState<CallSession?>,
    elapsedSeconds: MutableIntState
) {
    while (sessionState.value != null) {
        delay(1000)
        elapsedSeconds.intValue++
    }
}
