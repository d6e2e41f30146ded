package app.ui.screens

import androidx.compose.runtime.MutableIntState
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import kotlin.coroutines.Continuation

/** ItemCallback's names for an archived chat's display name and secret flag. */
internal val ArchivedChat.title get() = name
internal val ArchivedChat.flag get() = secret

/** Takes the chat out of the archive (PATCH /api/chats/{id} {archived: false}) with the given token. */
internal fun unarchiveChat(token: String, chat: ArchivedChat): JSONObject =
    OnyxApiClient.updateChat(SessionStore.getActiveServer(), token, chat.id, JSONObject().put("archived", false))

/** The job OffsetTapHandler launches on a long press: UnarchiveCoroutine (unarchive, then bump the counter). */
internal class UnarchiveTask(
    private val token: String,
    private val chat: ArchivedChat,
    private val counter: MutableIntState,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = UnarchiveCoroutine(token, chat, counter).run()
}
