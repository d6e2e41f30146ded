// Stand-in for RoomScope of io.livekit:livekit-android-compose-components, which is not served
// (see stubs/livekit/README.md). Compiled into the main build.
package io.livekit.android.compose.local

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.livekit.android.room.Room

/** Joins the room at url with token (one Room per url and token) and shows content for it; audio, video and connect have no media to act on here. */
@Composable
fun RoomScope(
    url: String? = null,
    token: String? = null,
    audio: Boolean = false,
    video: Boolean = false,
    connect: Boolean = true,
    content: @Composable (room: Room) -> Unit,
) {
    val room = remember(url, token) { Room(url, token) }
    content(room)
}
