package app.chat

import chat.onyx.app.OnyxService

class ServiceWaitJob(private val service: OnyxService) {
    suspend operator fun invoke() {
        // Suspends until one event arrives on the channel; the value itself is discarded.
        service.eventChannel.receive()
    }
}
