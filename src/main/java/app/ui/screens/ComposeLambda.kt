/*
 * Packs several small Compose callbacks into one function object, chosen by kind, with captured
 * holding whatever each one needs. The kinds round a Float for an Int callback, emit lazy list
 * items, subscribe to the user's socket channel, draw a QR matrix, set an int state, or build a
 * PlayerDisposable for a disposable effect.
 */
package app.ui.screens

import android.media.MediaPlayer
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.chat.SocketListener
import app.chat2.IndexedLambda
import app.chat2.PhoenixSocket
import app.chat2.SessionStore
import app.activity.PlayerDisposable
import app.lists.ItemKeyLambda
import app.qr.QrMatrix
import kotlin.math.roundToInt

class ComposeLambda(val captured: Any?, val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): Any? {
        // The casts of captured and p1 must match kind; a mismatch throws ClassCastException.
        return when (this.kind) {
            0 -> {
                // roundToInt rounds ties upward, so 2.5f becomes 3.
                val rounded = (p1 as Float).roundToInt()
                (this.captured as (Int) -> Unit)(rounded)
                Unit
            }
            1 -> {
                val items = p1 as LazyListScope
                val keySelector = IndexedLambda(12)
                val list = this.captured as List<*>
                items.items(list.size, ItemKeyLambda(5, keySelector, list), ListIndexAccessor(list as List<Any>, 4)) { Messenger(list, 1)(this, it) }
                Unit
            }
            2 -> {
                val userId = SessionStore.getUserId()
                val handler = this.captured
                val listener = SocketListener(handler, 2)
                // With no logged-in user id nothing is subscribed, but a disposer is still
                // returned for the listener.
                if (userId != null && !userId.isBlank()) {
                    PhoenixSocket.subscribe("user:" + userId, listener)
                }
                userListenerDisposer(userId, listener, handler, 1)
            }
            3 -> {
                val event: DrawScope = p1 as DrawScope
                val state = this.captured as QrMatrix?
                if (state != null) {
                    val dimension = state.size
                    // minDimension keeps the grid square on a non-square canvas; a 300 px side
                    // with 25 modules gives 12 px cells.
                    val cell = event.size.minDimension / dimension
                    for (j in 0 until dimension) {
                        for (i in 0 until dimension) {
                            if (state.isDark(i, j)) {
                                // Each dark cell gets its own gradient along its diagonal, so
                                // every module shows the full color range.
                                val brush = Brush.linearGradient(listOf(Color(0xFFC9BCFF), Color(0xFF8FF3FF)), Offset(i * cell, j * cell), Offset((i + 1) * cell, (j + 1) * cell))
                                event.drawRect(brush, Offset(i * cell, j * cell), Size(cell, cell))
                            }
                        }
                    }
                }
                Unit
            }
            4 -> {
                (this.captured as MutableIntState).intValue = p1 as Int
                Unit
            }
            else -> {
                val effect = p1 as DisposableEffectScope
                PlayerDisposable(effect, this.captured as Array<MediaPlayer?>, 5)
            }
        }
    }
}
