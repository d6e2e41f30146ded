// Stand-in for rememberParticipants of io.livekit:livekit-android-compose-components, which is not
// served (see stubs/livekit/README.md). Compiled into the main build.
package io.livekit.android.compose.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import io.livekit.android.room.Room
import io.livekit.android.room.participant.Participant

/** The room's participants: the local one. */
@Composable
fun rememberParticipants(passedRoom: Room? = null): State<List<Participant>> =
    remember(passedRoom) { mutableStateOf(listOfNotNull(passedRoom?.localParticipant)) }
