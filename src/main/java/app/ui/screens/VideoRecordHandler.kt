/*
 * Handles a recorded video file. It first closes the recorder UI, then launches ChatOpenAction in
 * the given scope. That action receives the file, the chat and peer identifiers, the screen states
 * it works on, and onDone.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VideoRecordHandler(
  val scope: CoroutineScope,
  val context: Context,
  val isRecording: MutableState<Boolean>,
  val showRecorder: MutableState<Boolean>,
  val sending: MutableState<Any?>,
  val drafts: MutableState<Any?>,
  val replyTo: MutableState<Any?>,
  val messages: MutableState<Any?>,
  val error: MutableState<Any?>,
  val id: MutableState<Any?>,
  val contacts: MutableState<Any?>,
  val pending: MutableState<Any?>,
  val sendingState: MutableState<Any?>,
  val loading: MutableState<Any?>,
  val failed: MutableState<Any?>,
  val resultState: MutableState<Any?>,
  val chatId: String,
  val peerKey: String,
  val onDone: () -> Unit
) : (File) -> Unit {
  override fun invoke(file: File) {
    // Both flags are reset before the launch, so the recorder closes right away, however long the
    // follow-up work takes.
    isRecording.value = false
    showRecorder.value = false
    // ChatOpenAction takes the states in an order that differs from this class's field order, so
    // when you add or move a state, keep both lists in step.
    scope.launch(
      block = ChatOpenAction(
        sending,
        context,
        chatId,
        peerKey,
        file,
        drafts,
        scope,
        replyTo,
        messages,
        error,
        id,
        contacts,
        pending,
        sendingState,
        loading,
        failed,
        resultState,
        onDone
      )
    )
  }
}
