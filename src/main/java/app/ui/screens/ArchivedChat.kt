package app.ui.screens

/**
 * Minimal chat entry: id, display name and the secret flag.
 */
internal data class ArchivedChat(val id: String, val name: String, val secret: Boolean)
