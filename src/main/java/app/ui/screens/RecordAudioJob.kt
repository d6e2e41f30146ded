/*
 * Finishes an audio recording and then refreshes the chat input state. recordingState is held true
 * while StopRecordingCoroutine runs on the IO dispatcher with the recorder and the pending uri,
 * mime and duration. It is reset to false afterwards. The refresh with refreshChatState runs only
 * when that step reports success, and it receives the pending uri and mime plus the many pieces of
 * composer state.
 */
package app.ui.screens

import android.media.MediaRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RecordAudioJob(
    recordingState: androidx.compose.runtime.MutableState<Any?>,
    context: android.content.Context,
    recorder: MediaRecorder,
    pendingUri: String,
    pendingMime: String,
    pendingDuration: Int,
    recordingSeconds: androidx.compose.runtime.MutableState<Any?>,
    statusText: androidx.compose.runtime.MutableState<Any?>,
    scope: kotlinx.coroutines.CoroutineScope,
    errorText: androidx.compose.runtime.MutableState<Any?>,
    selectedMediaUri: androidx.compose.runtime.MutableState<Any?>,
    selectedMediaMime: androidx.compose.runtime.MutableState<Any?>,
    selectedMediaSize: androidx.compose.runtime.MutableState<Any?>,
    mode: androidx.compose.runtime.MutableState<Any?>,
    editingMessage: androidx.compose.runtime.MutableState<Any?>,
    mediaSourcePeer: androidx.compose.runtime.MutableState<Any?>,
    selectedMediaName: androidx.compose.runtime.MutableState<Any?>,
    replyingTo: androidx.compose.runtime.MutableState<Any?>,
    onShowImportOptions: () -> Unit
) {
    setStateValue(recordingState, true)
    val saved = withContext(Dispatchers.IO) {
        (StopRecordingCoroutine(context, recorder, pendingUri, pendingMime, pendingDuration, mediaSourcePeer, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Boolean).invoke(this)
    }
    // The reset comes before the refresh, so the recording flag is cleared whether the save
    // succeeded or not.
    setStateValue(recordingState, false)
    // A false result skips the refresh and leaves the chat inputs untouched. pendingDuration goes
    // only to the stop step.
    if (saved) refreshChatState(pendingUri, pendingMime, statusText, context, scope, recordingSeconds, errorText, selectedMediaUri, selectedMediaMime, selectedMediaSize, mode, editingMessage, mediaSourcePeer, selectedMediaName, replyingTo, onShowImportOptions)
}
