/*
 * Turns a call's peer name, leave callback and seconds counter into a composable that draws
 * InCallContent full size for a given LiveKit Room.
 */
package app.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import io.livekit.android.room.Room

// Lambda from CallScreen.kt
class CallRoomContent(
    private val peerName: String,
    private val onLeave: () -> Unit,
    private val elapsedState: MutableIntState
) {
    @Composable
    operator fun invoke(room: Room) {
        InCallContent(
            room = room,
            peerName = peerName,
            elapsedSeconds = elapsedState.intValue,
            modifier = Modifier.fillMaxSize(),
            onEnd = { onLeave() }
        )
    }
}
