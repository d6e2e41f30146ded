package app.chat

import android.app.NotificationManager
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.activity.result.ActivityResultLauncher
import app.activity.PlayerDisposable
import app.chat2.PhoenixSocket
import app.theme.ThemePreset
import app.ui.screens.AppearanceContent
import app.ui.screens.AppearanceNeonItem
import app.ui.screens.AppearancePhotoItem
import app.ui.screens.AppearanceSettingsItem
import app.ui.screens.CallEffectTarget
import app.ui.screens.ItemRowContent
import app.ui.screens.ListIndexAccessor
import app.ui.screens.ListenerDisposer
import app.ui.screens.ResetButtonItem
import app.ui.screens.ScreenItemLambda
import app.ui.screens.ScreenLambda
import app.ui.screens.SwatchRowItem
import app.ui.screens.TextSizeItem
import app.ui.screens.ThemeColorItem
import chat.onyx.app.MainActivity
import kotlinx.coroutines.channels.Channel

/**
 * Dispatches on kind. Kind 0 and any kind above 2 subscribe socket listeners and return a
 * disposer, kind 1 fills a LazyListScope with the appearance list, and kind 2 marks a chat as
 * open. value, owner and the invoke argument are cast per kind, so a mismatched pair throws
 * ClassCastException.
 */
class MainScreenEffect(private val kind: Int, private val value: Any?, private val owner: Any?) :
    Function1<Any?, Any?> {

    // Marks the chat as open and clears its notification.
    private fun disposein(context: Context, key: String) {
        // The chat id is recorded first, and the cancel below is wrapped in runCatching, so a
        // failure there is swallowed and leaves this assignment in place.
        MainActivity.currentChatId = key
        // The notification id is key.hashCode(), so this only clears a notification that was
        // posted under that same id.
        runCatching {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(key.hashCode())
        }
    }

    override fun invoke(produceScope: Any?) = when (kind) {
        0 -> {
            // For kind 0, value must be a MutableState holding the user id; it is read once, when
            // the effect starts.
            val uid = (value as MutableState<String?>).value
            // A null or blank id subscribes nothing and returns NoOpDisposable.
            if (!uid.isNullOrBlank()) {
                // The mode-0 listener is given the owner channel, which must be a Channel of Unit
                // for this kind.
                val listener = EventListener(owner as Channel<Unit>, 0)
                PhoenixSocket.subscribe("user:$uid", listener)
                // The disposer receives the same uid and listener that were used to subscribe.
                EffectDisposer(0, uid, listener)
            }
            else NoOpDisposable()
        }
        1 -> {
            // For kind 1 the argument must be a LazyListScope. Rows appear in exactly the order of
            // these calls, with ScreenLambda entries alternating with the content items.
            produceScope as LazyListScope
            val context = value as Context
            produceScope.item { ScreenLambda.INSTANCE_0() }
            produceScope.item { ScreenItemLambda(1, context)(this) }
            produceScope.item { ScreenLambda.INSTANCE_2() }
            produceScope.item(content = AppearanceNeonItem(context))
            produceScope.item { ScreenLambda.INSTANCE_3() }
            // In this kind, owner must be an ActivityResultLauncher for a String array.
            produceScope.item(content = AppearancePhotoItem(context, owner as ActivityResultLauncher<Array<String>>))
            produceScope.item { ScreenLambda.INSTANCE_4() }
            produceScope.item(content = ThemeColorItem(context))
            produceScope.item { ScreenLambda.INSTANCE_5() }
            produceScope.item(content = TextSizeItem(context))
            produceScope.item { ScreenLambda.INSTANCE_6() }
            produceScope.item(content = AppearanceSettingsItem(context))
            produceScope.item { ScreenLambda.INSTANCE_7() }
            produceScope.item(content = AppearanceContent(context))
            produceScope.item { ScreenLambda.INSTANCE_8() }
            produceScope.item(content = SwatchRowItem(context))
            produceScope.item { ScreenLambda.INSTANCE_9() }
            // toList takes a single snapshot, so the count, contentType and itemContent all index
            // the same list.
            val list = ThemePreset.all.toList()
            produceScope.items(count = list.size, contentType = ListIndexAccessor(list, 0), itemContent = { ItemRowContent(list, context, 0)(this, it) })
            produceScope.item { ScreenLambda.INSTANCE_1() }
            produceScope.item { ScreenItemLambda(0, context)(this) }
            produceScope.item(content = ResetButtonItem(context))
            // Kind 1 returns Unit, not a disposer.
            Unit
        }
        2 -> {
            val chatId = value as String
            // Here owner is the Context and value is the chat id.
            disposein(owner as Context, chatId)
            PlayerDisposable(chatId, 3)
        }
        else -> {
            val channel = owner as Channel<Unit>
            // This mode-1 listener on the chat topic feeds the same channel that the disposer's
            // CallEffectTarget closes.
            val listener = EventListener(channel, 1)
            val chatId = value as String
            PhoenixSocket.subscribe("chat:$chatId", listener)
            // The disposer gets the chat id and the listener, plus a callback that closes the
            // channel.
            ListenerDisposer(chatId, listener, CallEffectTarget { channel.close() }, 0)
        }
    }
}
