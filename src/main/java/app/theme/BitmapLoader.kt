/*
 * Downloads image bytes on the IO dispatcher through BytesDownloader, resolving relative paths
 * against the active server, and publishes the decoded bitmap into Compose state.
 */
package app.theme

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import app.chat2.SessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object BitmapLoader {
    suspend fun load(url: String?, bitmapState: MutableState<Bitmap?>) {
        // A null URL returns early and leaves the state's current bitmap untouched.
        if (url == null) return
        val base = SessionStore.getActiveServer()
        val bytes = withContext(Dispatchers.IO) { BytesDownloader.download(url, base) }
        // A failed download or bytes that cannot be decoded both store null.
        bitmapState.value = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }
}
