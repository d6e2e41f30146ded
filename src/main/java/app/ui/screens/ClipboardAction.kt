/*
 * A no-argument callback that copies text to the clipboard. Types 0 and 1 both go through
 * ClipboardUtil.copy, and any other type sets a plain-text clip labelled onyx_diag through
 * ClipboardManager directly.
 */
package app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

class ClipboardAction(
    private val type: Int,
    private val getContext: Context,
    private val getText: String
) : () -> Unit {
    override fun invoke() {
        if (type == 0) {
            ClipboardUtil.copy(getContext, getText)
        } else if (type == 1) {
            ClipboardUtil.copy(getContext, getText)
        } else {
            // The string "clipboard" is the value of Context.CLIPBOARD_SERVICE.
            val clipboard =
                getContext.getSystemService("clipboard") as ClipboardManager
            clipboard.setPrimaryClip(
                ClipData.newPlainText("onyx_diag", getText)
            )
        }
    }
}
