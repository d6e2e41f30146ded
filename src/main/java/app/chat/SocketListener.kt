package app.chat

/** ComposeLambda's name for an EventListener on a captured handler (the channel it signals). */
fun SocketListener(target: Any?, mode: Int): EventListener = EventListener(target as Any, mode)
