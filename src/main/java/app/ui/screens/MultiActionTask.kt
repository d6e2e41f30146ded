package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import app.theme.ColorSource
import app.theme.ThemePreset
import app.theme.ThemeState
import http2.FrameInput
import http2.Session
import util.IoHelpers
import java.io.IOException

/**
 * Dispatches on kind. first and second hold different types for each kind, and a mismatch fails
 * with ClassCastException.
 */
class MultiActionTask(val kind: Int, val first: Any?, val second: Any?) : Function0<Any?> {

    /**
     * Session-reading form: kind 6 falls through to the else branch, with the input as first.
     */
    constructor(session: Session, input: FrameInput) : this(6, input, session)

    override fun invoke(): Any? {
        val done = Unit
        when (kind) {
            0 -> {
                val context = first as Context
                val preset = second as ThemePreset
                ThemeState.palette.value = preset
                // Custom overrides are cleared so the preset's own colors apply in full.
                ThemeState.customAccent.value = null
                ThemeState.customSecond.value = null
                ThemeState.customBg.value = null
                ThemeState.generated.value = false
                ThemeState.generatedTitle.value = null
                val backgroundMode = ThemeState.appBackgroundMode
                // With custom colors cleared, a CUSTOM background falls back to the palette.
                if (backgroundMode.value == ColorSource.CUSTOM) backgroundMode.value = ColorSource.PALETTE
                app.theme.applyPreset(preset)
                ThemeState.savePrefs(context)
                return done
            }
            1 -> { val contact = second as CallContact; val chatId = contact.chatId; (first as Function2<String, String, Any?>).invoke(chatId, contact.name); return done }
            2 -> { (second as MutableState<MessageUi?>).value = first as MessageUi?; return done }
            3 -> { val row = second as ChatRowUi; val chatId = row.chatId; val secret = row.secret; (first as Function3<String, String, Boolean, Any?>).invoke(chatId, row.displayName, secret); return done }
            4 -> { (second as MutableState<ChatRowUi?>).value = first as ChatRowUi?; return done }
            5 -> { (second as MutableState<OwnerMsgUi?>).value = first as OwnerMsgUi?; return done }
            else -> {
                // Reads frames until the input ends, then closes the session with the outcome
                val session = second as Session; val input = first as FrameInput
                // The first frame must be the preface, and its absence is reported as an
                // IOException. The input is closed on every exit path.
                try { if (input.readFrame(true, this)) { while (input.readFrame(false, this)) {} } else throw IOException("Required SETTINGS preface not received") }
                catch (e: IOException) { session.close(2, 2, e); IoHelpers.closeQuietly(input); return done }
                catch (e: Throwable) { session.close(3, 3, null); IoHelpers.closeQuietly(input); throw e }
                session.close(1, 9, null); IoHelpers.closeQuietly(input); return done
            }
        }
    }
}
