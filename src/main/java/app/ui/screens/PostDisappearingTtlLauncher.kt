/*
 * Suspend function object that runs the disappearing-TTL chat update on the IO dispatcher, off the
 * caller's thread.
 */
package app.ui.screens

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

class PostDisappearingTtlLauncher(private val userId: String, private val chatId: String, private val ttl: Int, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {
    withContext(Dispatchers.IO) {
        // Builds the update block and runs it immediately inside the IO context.
        UpdateDisappearingTtl(userId, chatId, ttl)()
    }
}
}
