package app.ui.screens

/**
 * Immutable admin user row. Equality compares all five fields.
 */
data class AdminUserUi(
    val id: String,
    val username: String,
    val role: String,
    val active: Boolean,
    val chats: Int
)
