package chat.onyx.app

import android.app.Service
import android.content.Intent
import android.os.IBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel

/**
 * The background service (J41). So far only the members the socket listener (EventListener, mode 3
 * and up) uses: it signals eventChannel on chat:updated, message:new and call:ring, and launches in
 * scope. The rest (poll loop, chat sync, incoming call, manifest entry) is the service's own work.
 */
class OnyxService : Service() {
    val eventChannel = Channel<Unit>(Channel.CONFLATED)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onBind(intent: Intent?): IBinder? = null
}
