/*
 * Routes one result through one of seven behaviours chosen by the constructor's mode, writing into
 * two MutableState slots whose meaning changes with the mode. Modes 0 and 1 store a nullable
 * CallSession with a matching status text. Mode 2 applies a scale and an Offset to a graphics
 * layer, and mode 3 feeds a list snapshot into a lazy list. Modes 4 and 5 set or clear the PIN
 * lock in SessionStore preferences. Any other mode attaches a player listener and returns its
 * disposer; only that branch returns something other than Unit.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.media3.exoplayer.ExoPlayer
import app.chat.EffectDisposer
import app.chat2.IndexedLambda
import app.chat2.SessionStore
import app.theme.MutableStateListener
import app.theme.NoOpDisposableEffectResult
import app.lists.ItemKeyLambda

// One callback class shared by several screen callbacks; the mode picks which one runs.
class AdminStateHandler(
    private val valueState: MutableState<Any?>,
    private val messageState: MutableState<Any?>,
    private val mode: Int
) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        // Each branch casts result and the states to the types it expects for this mode, so a
        // caller passing the wrong type gets a ClassCastException.
        when (mode) {
            0 -> {
                val session = result as CallSession?
                valueState.value = session
                // A null session means the connection attempt failed, so the failure text is
                // shown; otherwise the connecting status is shown.
                messageState.value = if (session == null) "Не удалось подключиться" else "Соединение…"
            }
            1 -> {
                val session = result as CallSession?
                valueState.value = session
                messageState.value = if (session == null) "Не удалось подключиться" else "Соединение…"
            }
            2 -> {
                val scope = result as GraphicsLayerScope
                // Here valueState holds the scale as any Number, and messageState holds an Offset
                // used for translation; both axes get the same scale.
                scope.scaleX = (valueState.value as Number).toFloat()
                scope.scaleY = (valueState.value as Number).toFloat()
                scope.translationX = (messageState.value as Offset).x
                scope.translationY = (messageState.value as Offset).y
            }
            3 -> {
                val scope = result as LazyListScope
                // The list is read once so that the item count, the keys and the row content all
                // use the same snapshot.
                val snapshot = valueState.value as List<Any>
                val keySelector = IndexedLambda(15)
                scope.items(
                    snapshot.size,
                    ItemKeyLambda(8, keySelector, snapshot),
                    ListIndexAccessor(snapshot, 6),
                    composableLambdaInstance(-632812321, true, ItemRowContent(snapshot, messageState, 2))
                        as @Composable LazyItemScope.(Int) -> Unit
                )
            }
            4 -> {
                val pin = result as String
                // The prefs get the SHA-256 hex of the PIN under pin_hash, not the PIN text.
                val pinHash = SessionStore.sha256Hex(pin)
                SessionStore.prefs?.edit()?.apply {
                    putString("pin_hash", pinHash)
                    apply()
                }
                SessionStore.prefs?.edit()?.apply {
                    putBoolean("lock_enabled", true)
                    apply()
                }
                SessionStore.resetPinState()
                valueState.value = true
                messageState.value = false
            }
            5 -> {
                val enabled = result as Boolean
                // Turning the lock on writes nothing to prefs here and only sets valueState;
                // turning it off removes the hash and clears the flag in a single edit, then
                // resets the PIN state.
                if (enabled) {
                    valueState.value = true
                } else {
                    SessionStore.prefs?.edit()?.apply {
                        remove("pin_hash")
                        putBoolean("lock_enabled", false)
                        apply()
                    }
                    SessionStore.resetPinState()
                    messageState.value = false
                }
            }
            else -> {
                // With no player yet, a no-op result is returned so the effect still has something
                // to dispose.
                val player = valueState.value as ExoPlayer?
                    ?: return NoOpDisposableEffectResult()
                // The returned EffectDisposer is given both the player and the listener, so they
                // can be detached together.
                val observer = MutableStateListener(messageState as MutableState<Boolean>)
                player.addListener(observer)
                return EffectDisposer(3, player, observer)
            }
        }
        return Unit
    }
}
