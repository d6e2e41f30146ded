package app.ui.screens

/**
 * Data class, so equality and hashing compare both the id and the username.
 */
data class IncomingRequest(
    val id: String,
    val username: String
)
