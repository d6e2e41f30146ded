// Stand-in for LiveKit's Room (io.livekit:livekit-android; see stubs/livekit/README.md): the LiveKit
// media server and the device's camera and microphone are hosts. Compiled into the main build.
package io.livekit.android.room

import io.livekit.android.room.participant.Participant

/** A room joined with the server URL and access token from GET /api/calls/livekit/token; only the local participant is in it. */
class Room(val url: String?, val token: String?) {
    val localParticipant: Participant = Participant()
}
