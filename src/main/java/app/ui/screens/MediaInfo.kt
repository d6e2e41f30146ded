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
)
