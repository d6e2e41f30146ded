package app.util

import java.io.File

/** The file the voice recorder writes to (set when recording starts, read when it is sent or cancelled). */
object RecorderStore {
    @JvmField
    var recordingFile: File? = null
}
