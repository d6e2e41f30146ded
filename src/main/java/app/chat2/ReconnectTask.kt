package app.chat2

/**
 * Posted by PhoenixSocket.scheduleReconnect. Kind 0 picks the server again (network, so it runs on
 * its own thread); kind 1 reconnects the socket, which does nothing once it is stopped and has no
 * topics.
 */
class ReconnectTask(val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> runCatching { SessionStore.selectServer() }
            else -> PhoenixSocket.connect()
        }
    }
}
