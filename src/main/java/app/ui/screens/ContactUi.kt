package app.ui.screens

/**
 * chatId is nullable, so callers must handle a contact with no chat id.
 */
data class ContactUi(val requestId: String, val username: String, val chatId: String?)
