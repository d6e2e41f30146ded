package app.ui.screens

/**
 * Immutable admin user row. Equality compares all five fields.
 */
data class AdminUserUi(
    val id: String,
    @JvmField val username: String,
    val role: String,
    val active: Boolean,
    val chats: Int
) {
    /** The id under the name the request code reads (a field, for the Java requests). */
    @JvmField val userId: String = id
    val isActive: Boolean get() = active
}
