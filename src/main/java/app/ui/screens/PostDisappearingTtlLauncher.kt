package app.ui.screens

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private fun PostDisappearingTtlLauncher(userId: String, chatId: String, ttl: Int): suspend CoroutineScope.() -> Unit = {
    withContext(Dispatchers.IO) {
        // The request runs on the IO dispatcher, and its errors are swallowed inside.
        UpdateDisappearingTtl(userId, chatId, ttl)()
    }
}
