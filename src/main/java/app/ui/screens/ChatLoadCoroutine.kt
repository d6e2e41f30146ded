package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

class ChatLoadCoroutine(private val chatId: String, private val client: MessageUi, private val token: String,
    private val errorState: MutableState<String?>, private val context: Context, private val scope: CoroutineScope,
    private val stringState: MutableState<String?>, private val mediaState: MutableState<String?>,
    private val flagOne: MutableState<Boolean>, private val flagTwo: MutableState<Boolean>, private val flagThree: MutableState<Boolean>,
    private val flagFour: MutableState<Boolean>, private val flagFive: MutableState<Boolean>, private val flagSix: MutableState<Boolean>,
    private val flagSeven: MutableState<Boolean>, private val flagEight: MutableState<Boolean>,
    private val onDone: () -> Unit) : suspend (CoroutineScope) -> Unit {
  /** ClearAndSendAction's form: the same arguments and a completion, launched as a coroutine body. */
  constructor(chatId: String, client: MessageUi, token: String, errorState: MutableState<String?>, context: Context, scope: CoroutineScope,
    stringState: MutableState<String?>, mediaState: MutableState<String?>, flagOne: MutableState<Boolean>, flagTwo: MutableState<Boolean>,
    flagThree: MutableState<Boolean>, flagFour: MutableState<Boolean>, flagFive: MutableState<Boolean>, flagSix: MutableState<Boolean>,
    flagSeven: MutableState<Boolean>, flagEight: MutableState<Boolean>, onDone: () -> Unit, @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
  ) : this(chatId, client, token, errorState, context, scope, stringState, mediaState, flagOne, flagTwo, flagThree, flagFour, flagFive, flagSix, flagSeven, flagEight, onDone)

  override suspend fun invoke(p1: CoroutineScope) = run()

  /**
   * Preparation must finish before the refresh, so the refresh always sees the prepared chat.
   */
  suspend fun run() {
    // Only the preparation moves to the IO dispatcher. If it throws, the refresh is skipped and
    // the exception reaches the caller.
    withContext(Dispatchers.IO) { ChatPrepareCoroutine(chatId, client).run() }
    // This runs on the caller's dispatcher, so the state writes happen there.
    refreshChatState(chatId, token, errorState, context, scope, stringState, mediaState, flagOne, flagTwo, flagThree, flagFour, flagFive, flagSix, flagSeven, flagEight, onDone)
  }
}
