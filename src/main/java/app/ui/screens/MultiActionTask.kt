/*
 * Bundles several no-argument actions into one Function0, chosen by kind. Each case casts first
 * and second to its own types. Kind 0 applies and saves a theme preset. Kinds 1 and 3 pass a
 * contact's or chat row's fields to a callback. Kinds 2, 4 and 5 write first into a MutableState.
 * Any other kind runs an HTTP/2 session's reader loop.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import app.theme.ColorSource
import app.theme.ThemePreset
import app.theme.ThemeState
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Reader

class MultiActionTask(val kind: Int, val first: Any?, val second: Any?) : Function0<Unit> {

    /**
     * Sets kind 6, with the reader as first and the session as second, which is the order the else
     * branch reads them.
     */
    constructor(session: Http2Connection, input: Http2Reader) : this(6, input, session)

    override fun invoke() {
        val done = Unit
        when (kind) {
            0 -> {
                val context = first as Context
                val preset = second as ThemePreset
                ThemeState.palette.value = preset
                // The custom colors and the generated flag and title are cleared, so afterwards
                // only the chosen preset describes the theme.
                ThemeState.customAccent.value = null
                ThemeState.customSecond.value = null
                ThemeState.customBg.value = null
                ThemeState.generated.value = false
                ThemeState.generatedTitle.value = null
                val backgroundMode = ThemeState.appBackgroundMode
                // A custom background falls back to the palette so it follows the new preset.
                // Other background modes are left as they are.
                if (backgroundMode.value == ColorSource.CUSTOM) backgroundMode.value = ColorSource.PALETTE
                app.theme.applyPreset(preset)
                // Saving comes last, so the stored prefs hold every value set above.
                ThemeState.savePrefs(context)
                return done
            }
            1 -> { val contact = second as CallContact; val chatId = contact.chatId; (first as Function2<String, String, Any?>).invoke(chatId, contact.name); return done }
            2 -> { (second as MutableState<MessageUi?>).value = first as MessageUi?; return done }
            3 -> { val row = second as ChatRowUi; val chatId = row.id; val secret = row.secret; (first as Function3<String, String, Boolean, Any?>).invoke(chatId, row.name, secret); return done }
            4 -> { (second as MutableState<ChatRowUi?>).value = first as ChatRowUi?; return done }
            5 -> { (second as MutableState<OwnerMsgUi?>).value = first as OwnerMsgUi?; return done }
            else -> {
                // Reads frames until the input ends, then closes the session with the outcome:
                // OkHttp's own reader loop of the session, which reads the session's reader.
                val session = second as Http2Connection
                session.readerRunnable.invoke(); return done
            }
        }
    }
}
