package app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Copies plain text to the system clipboard. */
object ClipboardUtil {
    /** The list ScreenNavigator's default kind reads (and leaves unused); nothing is kept in it. */
    @JvmField val items: List<Any?> = emptyList()

    @JvmStatic
    fun copy(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("onyx", text))
    }
}
