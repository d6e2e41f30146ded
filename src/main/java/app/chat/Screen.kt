package app.chat

/**
 * The router's screens. ScreenNavigator kind 0 picks its target by ordinal (2 REGISTER, 13
 * DIAGNOSTICS, 16 UPDATE), so the order matters.
 */
enum class Screen {
    LOCK, LOGIN, REGISTER, CHATS, ARCHIVED, CONTACTS, CHAT, CALL, CALLS, PROFILE, INVITE, APPEARANCE,
    REQUESTS, DIAGNOSTICS, ADMIN, OWNER_READ, UPDATE;

    companion object {
        /** ScreenNavigator's name for ARCHIVED. */
        @JvmField val ARCHIVE = ARCHIVED
    }
}
