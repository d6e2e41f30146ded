/*
 * Builds a VideoView for a file through the (Context) -> View function type. Mode 0 starts
 * playback as soon as the player is prepared. Mode 1, and any other value, only sets looping on
 * prepare and does not start playback itself.
 */
package app.ui.screens

import android.content.Context
import android.view.View
import android.widget.VideoView
import java.io.File

class FileViewFactory(private val file: File, private val mode: Int) :
    (Context) -> View {
    override fun invoke(ctx: Context): View = when (mode) {
        0 -> VideoView(ctx).apply {
            setVideoPath(file.absolutePath)
            setOnPreparedListener { mp ->
                mp.start()
            }
        }

        1 -> VideoView(ctx).apply {
            setVideoPath(file.absolutePath)
            setOnPreparedListener { mp ->
                mp.isLooping = true
            }
        }

        else -> VideoView(ctx).apply {
            setVideoPath(file.absolutePath)
            setOnPreparedListener { mp ->
                mp.isLooping = true
            }
        }
    }
}
