package app.chat

import chat.onyx.app.OnyxService

/**
 * What EventListener launches on call:ring (after signalling the service's eventChannel) with the
 * session token. The service's chat sync and incoming-call notice are not written yet; until then
 * the ring reaches the service through eventChannel only.
 */
internal suspend fun fetchChatsInBackground(service: OnyxService, token: String) {
}
