package app.ui.screens

/** Контакт для окна звонка. */
data class CallContact(
    val chatId: String,
    val name: String,
)
