package app.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

internal suspend fun PointerInputScope.detectChatTaps(
    itemAction: CoroutineScope,
    onTap: String,
    onLongTap: ArchivedChat,
    all: MutableIntState,
    selectMode: Function3<*, *, *, *>
) {
    detectTapGestures(
        onLongPress = OffsetTapHandler(itemAction, onTap, onLongTap, all) as Function1<Offset, Unit>,
        onTap = ItemCallback(0, selectMode, onLongTap) as Function1<Offset, Unit>
    )
}
