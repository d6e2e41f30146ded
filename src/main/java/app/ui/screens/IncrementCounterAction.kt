/*
 * Runs DeclineContactRequest on the IO dispatcher and then increments the sending counter; the
 * counter rises whatever the request returns, and only an exception skips it.
 */
package app.ui.screens

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IncrementCounterAction(
  val actionId: String,
  val request: IncomingRequest,
  val sending: MutableIntState
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    withContext(Dispatchers.IO, DeclineContactRequest(actionId, request, null) as suspend CoroutineScope.() -> Any?)
    sending.intValue++
  }
}
