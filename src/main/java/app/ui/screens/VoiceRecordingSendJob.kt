package app.ui.screens

import android.content.Context
import android.media.MediaRecorder
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** The send step after a voice recording (VoiceRecordGestureHandler): RecordAudioJob with the same arguments. */
@Suppress("FunctionName", "UNCHECKED_CAST")
fun VoiceRecordingSendJob(
    recordingState: MutableState<*>, context: Context, recorder: MediaRecorder?, chatId: String, peerKey: String, durationSec: Int,
    a: MutableState<*>, b: MutableState<*>, scope: CoroutineScope, c: MutableState<*>, d: MutableState<*>, e: MutableState<*>,
    f: MutableState<*>, g: MutableState<*>, h: MutableState<*>, i: MutableState<*>, j: MutableState<*>, k: MutableState<*>,
    onDone: () -> Unit,
): suspend CoroutineScope.() -> Unit = {
    RecordAudioJob(
        recordingState as MutableState<Any?>, context, recorder!!, chatId, peerKey, durationSec, a as MutableState<Any?>,
        b as MutableState<Any?>, scope, c as MutableState<Any?>, d as MutableState<Any?>, e as MutableState<Any?>,
        f as MutableState<Any?>, g as MutableState<Any?>, h as MutableState<Any?>, i as MutableState<Any?>,
        j as MutableState<Any?>, k as MutableState<Any?>, onDone,
    )
}
