/*
 * Loads the file behind a message's media on the IO dispatcher and stores the result, which may be
 * null, in a Compose state.
 */
package app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileStateLoader(
    private val message: MessageUi,
    private val context: Context,
    private val state: MutableState<File?>
) {
    suspend operator fun invoke() {
        // A message without media loads nothing and leaves the state at its old value.
        val media = message.media ?: return
        val file = withContext(Dispatchers.IO) {
            (LoadCoroutine(context, media, null) as suspend kotlinx.coroutines.CoroutineScope.() -> File?)(this)
        }
        state.value = file
    }
}
