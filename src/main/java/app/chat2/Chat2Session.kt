package app.chat2

/** The session ChatOpenAction hands to the chat refresh; only its type is used so far. */
class Chat2Session
