package app.ui.screens

/** Chat row view-model. */
data class ChatRowUi(
    val id: String,
    val name: String,
    val letter: String,
    val preview: String,
    val time: String,
    @JvmField val updatedIso: String,
    val secret: Boolean,
    val ttl: String?,
    val archived: Boolean,
    val unread: Int,
    val avatarUrl: String?,
    val lastMine: Boolean,
    val lastStatus: String?,
    val muted: Boolean,
)
{
    // Names the chat list's parts read (Java reads them as fields).
    @JvmField val chatId: String = id
    @JvmField val displayName: String = name
    val rawTimestamp: String get() = updatedIso

    companion object {
        /** The row as ChatListPoller builds it, under the names it passes. */
        internal operator fun invoke(
            id: String, title: String, letter: String, lastText: String, time: String, rawTimestamp: String, isSecret: Boolean,
            ttlBadge: String?, archived: Boolean, unreadCount: Int, otherAvatar: String?, isMine: Boolean, lastStatus: String?, muted: Boolean,
        ) = ChatRowUi(
            id = id, name = title, letter = letter, preview = lastText, time = time, updatedIso = rawTimestamp, secret = isSecret,
            ttl = ttlBadge, archived = archived, unread = unreadCount, avatarUrl = otherAvatar, lastMine = isMine, lastStatus = lastStatus, muted = muted,
        )
    }
}
