package app.chat

/** The router's screens (ScreenContent). */
enum class Screen {
    LOCK, LOGIN, REGISTER, CHATS, ARCHIVED, CONTACTS, CHAT, CALL, CALLS, PROFILE, INVITE, APPEARANCE,
    REQUESTS, ADMIN, DIAGNOSTICS, OWNER_READ, UPDATE,
}
