// Stand-in for LiveKit's participants (see stubs/livekit/README.md). Compiled into the main build.
package io.livekit.android.room.participant

import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication

/** A participant; without a camera or media server it publishes no tracks. */
open class Participant {
    fun getTrackPublication(source: Track.Source): TrackPublication? = null
}

/** A participant on another device; the stand-in room never has one (no media server). */
class RemoteParticipant : Participant()
