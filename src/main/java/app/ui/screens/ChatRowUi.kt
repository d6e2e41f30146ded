package app.ui.screens

/** Chat row view-model. */
internal data class ChatRowUi(
    val id: String,
    val name: String,
    val letter: String,
    val preview: String,
    val time: String,
    val updatedIso: String,
    val secret: Boolean,
    val ttl: String?,
    val archived: Boolean,
    val unread: Int,
    val avatarUrl: String?,
    val lastMine: Boolean,
    val lastStatus: String?,
    val muted: Boolean,
)
