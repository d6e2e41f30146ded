package app.ui.screens

/**
 * Attachment reference: id, key, iv, MIME type and file name, all as strings.
 */
data class MediaInfo(
    val id: String,
    val key: String,
    val iv: String,
    val mime: String,
    val name: String,
    /** Hex SHA-256 of the plain file ("sha" in the message JSON); blank: not checked. */
    val sha: String = "",
)
