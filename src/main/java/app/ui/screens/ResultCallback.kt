package app.ui.screens

import callback.ResultHandler
import result.OperationResult

class ResultCallback(
    private val onDone: () -> Unit,
    private val flag: androidx.compose.runtime.MutableState<Boolean>,
    private val kind: Int,
) : ResultHandler() {
    /**
     * Every kind and every result set flag true, then call onDone.
     */
    override fun onResult(result: OperationResult) {
        when (kind) {
            0 -> { flag.value = true; onDone() }
            else -> { flag.value = true; onDone() }
        }
    }
}
