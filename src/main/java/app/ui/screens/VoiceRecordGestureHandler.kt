/*
 * Handles one press on the voice button and tells a tap from a hold and from a left swipe. A tap
 * flips recordMode. A hold over 200 ms shows the lock and slide UI when recordMode was already on;
 * otherwise it starts a recorder, or asks for the microphone permission if it is missing. On
 * release, a cancelled recording is dropped, and any other recording goes to VoiceRecordingSendJob
 * with its length in whole seconds. State is shared with the composable through the MutableState
 * fields, so the UI sees each change at once.
 */
package app.ui.screens

import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import androidx.activity.result.ActivityResultLauncher
import app.util.RecorderStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VoiceRecordGestureHandler(private val context: Context, private val permissionRequester: ActivityResultLauncher<String>, private val recordMode: MutableState<Boolean>, private val lockState: MutableState<Boolean>, private val lockIndicator: MutableState<Boolean>, private val slideVisible: MutableState<Boolean>, private val recorderState: MutableState<MediaRecorder?>, private val isRecording: MutableState<Boolean>, private val recordStartMillis: MutableLongState, private val statusText: MutableState<String?>, private val coroutineScope: CoroutineScope, private val resultState: MutableState<*>, private val chatId: String, private val userToken: String, private val outputFileState: MutableState<*>, private val sendingState: MutableState<*>, private val playState: MutableState<*>, private val progressState: MutableState<*>, private val amplitudeState: MutableState<*>, private val errorMessageState: MutableState<*>, private val messagesState: MutableState<*>, private val listState: MutableState<*>, private val uiState: MutableState<*>, private val scrollState: MutableState<*>, private val dialogState: MutableState<*>, private val onSent: () -> Unit) {
    suspend fun AwaitPointerEventScope.handle() {
        // requireUnconsumed = false lets the press start even when another handler has already
        // consumed the down event.
        val raw = awaitFirstDown(requireUnconsumed = false)
        val startMs = System.currentTimeMillis()
        // Read once at press start, so a tap toggles from this value and the release logic follows
        // the mode the gesture began in.
        val wasMode = recordMode.value
        var longPressArmed = false
        var dragDx = 0.0f
        var cancelled = false
        while (true) {
            val event = awaitPointerEvent()
            // Only the pointer that pressed is followed; if its change is missing from an event,
            // the gesture ends.
            val change = event.changes.firstOrNull { it.id == raw.id }
            if (change != null) {
                dragDx += change.positionChange().x
                // Held for more than 200 ms: handled once as a long press
                if (!longPressArmed && System.currentTimeMillis() - startMs > 200L) {
                    if (wasMode) {
                        lockState.value = false
                        lockIndicator.value = true
                        ChatMediaScreens.setBooleanState(slideVisible, true)
                    } else if (isRecording.value) {
                        // A recording already runs (started when the permission was granted): this
                        // press goes on with it, and no second recorder starts over it.
                    } else if (context.checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                        val recorder = ChatMediaScreens.startRecorder(context)
                        if (recorder != null) {
                            recorderState.value = recorder
                            isRecording.value = true
                            recordStartMillis.longValue = System.currentTimeMillis()
                        }
                    } else {
                        permissionRequester.launch("android.permission.RECORD_AUDIO")
                    }
                    longPressArmed = true
                }
                // Dragging far enough to the left ends the gesture as cancelled
                if (dragDx < -110.0f) {
                    cancelled = true
                } else if (change.pressed) {
                    continue
                }
            }
            // Reached on release, on a left drag past 110 px in total, or when the pointer drops
            // out of the event.
            break
        }
        // No long press means a tap: recordMode toggles and no recording is touched.
        if (!longPressArmed) {
            recordMode.value = !wasMode
        } else if (wasMode) {
            if (cancelled) {
                // A cancelled swipe in record mode sets lockState to true, while a plain release
                // leaves it false as set at the long press.
                lockState.value = true
                ChatMediaScreens.setBooleanState(slideVisible, false)
            } else {
                ChatMediaScreens.setBooleanState(slideVisible, false)
            }
        } else if (isRecording.value) {
            if (cancelled) {
                val rec = recorderState.value
                isRecording.value = false
                recorderState.value = null
                if (rec != null) {
                    // stop and release are each wrapped in runCatching, since stop can throw when
                    // almost no audio was captured and release must still run.
                    runCatching { rec.stop() }
                }
                if (rec != null) {
                    runCatching { rec.release() }
                }
                val f = RecorderStore.recordingFile
                if (f != null) {
                    f.delete()
                }
                RecorderStore.recordingFile = null
                statusText.value = "Запись отменена"
            } else {
                val rec2 = recorderState.value
                isRecording.value = false
                recorderState.value = null
                // Whole seconds, truncated: a recording of 2,900 ms gives 2.
                val sec = ((System.currentTimeMillis() - recordStartMillis.longValue) / 1000).toInt()
                // recorderState is already cleared, so the recorder reaches the job only through
                // rec2.
                coroutineScope.launch(block = VoiceRecordingSendJob(resultState, context, rec2, chatId, userToken, sec, outputFileState, sendingState, coroutineScope, playState, progressState, amplitudeState, errorMessageState, messagesState, listState, uiState, scrollState, dialogState, onSent))
            }
        }
    }
}
