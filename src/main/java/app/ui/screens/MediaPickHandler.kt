/*
 * Uploads one picked image as a suspend step: it raises a busy flag, uploads, lowers the flag, and
 * bumps a counter on success. invoke ignores its scope and just calls run.
 */
package app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaPickHandler(
    private val context: Context,
    private val uri: Uri,
    private val busy: MutableState<Boolean>,
    private val count: MutableState<Int>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = run()


    suspend fun run() {
        busy.value = true
        // Only the upload moves to the IO dispatcher; the state writes stay on the caller's
        // context.
        val ok = withContext(Dispatchers.IO) { UploadResizedImageCoroutine(context, uri)() }
        busy.value = false
        if (ok) count.value = count.value + 1
    }
}
