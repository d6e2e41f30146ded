package app.ui.screens

/**
 * Plain holder for an admin invite; equality compares all three fields.
 */
data class AdminInviteUi(
    val code: String,
    val meta: String,
    val valid: Boolean
)
