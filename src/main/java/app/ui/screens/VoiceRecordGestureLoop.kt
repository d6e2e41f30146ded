/*
 * Runs the voice button's pointer input. awaitEachGesture repeats until the enclosing coroutine is
 * cancelled, and each pass builds a fresh VoiceRecordGestureHandler from the same states and
 * callbacks and lets it handle one press.
 */
package app.ui.screens

import android.content.Context
import android.media.MediaRecorder
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.CoroutineScope

class VoiceRecordGestureLoop(private val context: Context, private val permissionRequester: ActivityResultLauncher<String>, private val recordMode: MutableState<Boolean>, private val lockState: MutableState<Boolean>, private val lockIndicator: MutableState<Boolean>, private val slideVisible: MutableState<Boolean>, private val recorderState: MutableState<MediaRecorder?>, private val isRecording: MutableState<Boolean>, private val recordStartMillis: MutableLongState, private val statusText: MutableState<String?>, private val coroutineScope: CoroutineScope, private val resultState: MutableState<*>, private val chatId: String, private val userToken: String, private val outputFileState: MutableState<*>, private val sendingState: MutableState<*>, private val playState: MutableState<*>, private val progressState: MutableState<*>, private val amplitudeState: MutableState<*>, private val errorMessageState: MutableState<*>, private val messagesState: MutableState<*>, private val listState: MutableState<*>, private val uiState: MutableState<*>, private val scrollState: MutableState<*>, private val dialogState: MutableState<*>, private val onSent: () -> Unit) {
    /**
     * Needs a PointerInputScope receiver, which is what provides awaitEachGesture.
     */
    suspend fun PointerInputScope.loop() {
        // awaitEachGesture starts the next pass only after every pointer is up, so a new press
        // never begins mid-gesture.
        awaitEachGesture {
            // A new handler per gesture keeps per-press locals, such as the drag distance and the
            // long-press flag, from leaking into the next press, while the shared MutableState
            // objects carry state across presses.
            with(VoiceRecordGestureHandler(context, permissionRequester, recordMode, lockState, lockIndicator, slideVisible, recorderState, isRecording, recordStartMillis, statusText, coroutineScope, resultState, chatId, userToken, outputFileState, sendingState, playState, progressState, amplitudeState, errorMessageState, messagesState, listState, uiState, scrollState, dialogState, onSent)) {
                handle()
            }
        }
    }
}
