/*
 * Returns the sync frame nearest time 0, scaled to fit within 360 by 360 pixels; the method exists
 * only from API 27.
 */
package app.theme;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public abstract class VideoFrameExtractor {
    public static Bitmap getScaledFrame(MediaMetadataRetriever retriever) {
        return retriever.getScaledFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 360, 360);
    }
}
