/*
 * Callback that receives a Media3 MediaSource together with a Timeline.
 */
package app.util;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource;

public interface UpdateListener {
    void onUpdate(MediaSource source, Timeline timeline);
}
