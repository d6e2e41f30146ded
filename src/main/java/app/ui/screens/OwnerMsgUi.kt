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
    val mediaMime: String?
)
