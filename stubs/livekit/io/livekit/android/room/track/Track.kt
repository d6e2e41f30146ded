// Stand-in for LiveKit's tracks (see stubs/livekit/README.md). Compiled into the main build.
package io.livekit.android.room.track

abstract class Track {
    enum class Source { CAMERA, MICROPHONE }
}

abstract class VideoTrack : Track()

class TrackPublication(val track: Track?)
