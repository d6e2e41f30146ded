/*
 * Fetches image bytes and decodes them into a Bitmap on the IO dispatcher, publishing the bitmap
 * and a failure flag through two MutableStates.
 */
package app.ui.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadBitmapTask(
    private val url: String,
    private val failedState: MutableState<Boolean>,
    private val bitmapState: MutableState<Bitmap?>
) {
    suspend fun load(scope: CoroutineScope) {
        val bytes = withContext(Dispatchers.IO) {
            FetchBytesTask(url).fetch()
        }
        // A failed download sets the flag and leaves bitmapState untouched.
        if (bytes == null) {
            failedState.value = true
            return
        }
        bitmapState.value = withContext(Dispatchers.IO) {
            runCatching { BitmapFactory.decodeByteArray(bytes, 0, bytes.size) }.getOrNull()
        }
        // decodeByteArray returns null for bytes it cannot decode, so that case also counts as a
        // failure.
        if (bitmapState.value == null) failedState.value = true
    }
}
