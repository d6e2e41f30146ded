/*
 * Installs tap detection for an archived chat row. A long press goes to OffsetTapHandler with the
 * scope, token, chat and counter, and a plain tap goes to an ItemCallback carrying onOpen and the
 * chat.
 */
package app.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

internal suspend fun PointerInputScope.detectChatTaps(
    scope: CoroutineScope,
    token: String,
    chat: ArchivedChat,
    counter: MutableIntState,
    onOpen: Function3<*, *, *, *>
) {
    // detectTapGestures keeps listening until its pointer-input coroutine is cancelled, so this
    // call does not return while the row is active.
    detectTapGestures(
        onLongPress = OffsetTapHandler(scope, token, chat, counter) as Function1<Offset, Unit>,
        onTap = ItemCallback(0, onOpen, chat) as Function1<Offset, Unit>
    )
}
