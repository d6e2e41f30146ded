/*
 * Counts elapsed seconds while the flag is true: it resets the counter to zero, then adds one
 * after each one-second delay.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class RecordingTimer(
  val second: MutableState<Int>,
  val path: State<Boolean>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    second.value = 0
    while (path.value) {
      delay(1000)
      second.value++
    }
  }
}
