package app.chat

import chat.onyx.app.OnyxService

class ServiceBootJob(private val service: OnyxService) {
    suspend operator fun invoke() {
        // This job lasts exactly as long as pollLoop runs.
        service.pollLoop()
    }
}
