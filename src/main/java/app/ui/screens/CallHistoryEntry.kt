package app.ui.screens

/** Запись истории звонков. */
data class CallHistoryEntry(
    val id: String,
    val peer: String,
    val role: String,
    val state: String,
    val startedAt: String,
)
