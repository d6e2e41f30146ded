package app.ui.screens

/**
 * Text and all media fields are nullable, so readers must handle absence.
 */
data class OwnerMsgUi(
    val id: String,
    val sender: String,
    val time: String,
    val type: String,
    val deleted: Boolean,
    val text: String?,
    val mediaId: String?,
    val mediaKey: String?,
    val mediaIv: String?,
    val mediaMime: String?,
    /** The message as the server stores it, shown cut short above the opened text. */
    val ciphertext: String = ""
) {
    /** Where the owner downloads the message's media; null without media. */
    val mediaUrl: String? get() = mediaId?.let { "/api/owner/attachments/$it" }
}
