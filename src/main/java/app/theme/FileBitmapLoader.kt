/*
 * Runs ThumbnailLoader for a file on the IO dispatcher and stores the bitmap it returns, which may
 * be null, in Compose state.
 */
package app.theme

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal object FileBitmapLoader {
    suspend fun load(file: File, bitmapState: MutableState<Bitmap?>) {
        val bitmap = withContext(Dispatchers.IO, ThumbnailLoader(file, null) as suspend CoroutineScope.() -> Bitmap?)
        // The state is written on the caller's context after withContext returns.
        bitmapState.value = bitmap
    }
}
