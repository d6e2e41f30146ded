package app.chat

import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import chat.onyx.app.OnyxService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ServiceBootJob(private val service: OnyxService) {
    suspend operator fun invoke() {
        // Suspends for as long as pollLoop runs, so invoke completes only when pollLoop returns.
        service.pollLoop()
    }
}

/** On call:ring (EventListener mode 3): a call ringing for this user shows the incoming-call notification. */
suspend fun fetchChatsInBackground(service: OnyxService, token: String) {
    // A failed request, or a response without an "active" object, ends the function silently.
    val active = runCatching { OnyxApiClient.getActiveCall(SessionStore.getActiveServer(), token) }.getOrNull()?.optJSONObject("active") ?: return
    // Stops unless the state is "ringing" and caller_id differs from the stored user id, so the
    // user's own outgoing call shows nothing.
    if (active.optString("state") != "ringing" || active.optString("caller_id") == SessionStore.getUserId()) return
    // The active call's JSON is passed on as a string, and ServiceCallJob runs on the main
    // dispatcher.
    withContext(Dispatchers.Main, ServiceCallJob(service, active.toString(), null) as suspend CoroutineScope.() -> Any?)
}
