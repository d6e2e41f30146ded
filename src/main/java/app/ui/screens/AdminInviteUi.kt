package app.ui.screens

/**
 * Plain holder for an admin invite; equality compares all three fields.
 */
data class AdminInviteUi(
    val code: String,
    val meta: String,
    val valid: Boolean
) {
    /** The server deletes an invite by its id or its code; a row knows its code. */
    @JvmField val id: String = code
    /** A valid invite is an active one. */
    val active: Boolean get() = valid
}
