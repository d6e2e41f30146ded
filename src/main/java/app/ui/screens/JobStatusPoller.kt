package app.ui.screens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Polls every 1.5 s until state is "ended". A null fetch result also stops polling, and onJobEnded
 * still runs.
 */
private suspend fun JobStatusPoller(jobId: String, onJobEnded: () -> Unit) {
    delay(1500)
    var job: JSONObject? = withContext(Dispatchers.IO) { JobStatusFetcherCoroutine(jobId) }
    while (job != null && job.optString("state") != "ended") {
        delay(1500)
        job = withContext(Dispatchers.IO) { JobStatusFetcherCoroutine(jobId) }
    }
    onJobEnded()
}
