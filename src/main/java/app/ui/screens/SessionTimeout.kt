package app.ui.screens

import androidx.compose.runtime.MutableState

/** End of SessionTimerTask's idle count: marks the session as timed out for the state's holder. */
object SessionTimeout {
    fun trigger(timeoutState: MutableState<Boolean>) {
        timeoutState.value = true
    }
}
