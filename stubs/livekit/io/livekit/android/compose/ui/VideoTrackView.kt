// Stand-in for VideoTrackView of io.livekit:livekit-android-compose-components, which is not served
// (see stubs/livekit/README.md). Compiled into the main build.
package io.livekit.android.compose.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.livekit.android.room.track.VideoTrack

/** Takes the place where the track's video would render (no video decoder here). */
@Composable
fun VideoTrackView(videoTrack: VideoTrack?, modifier: Modifier = Modifier) {
    Box(modifier)
}
