/*
 * Fetches pending contact requests off the main thread and writes the parsed result into Compose
 * state. Incoming requests become a list of IncomingRequest, and outgoing requests are only
 * counted.
 */
package app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Loads pending contact requests and publishes the incoming list and the outgoing count.
class LoadDialogsCoroutine(
    val token: String,
    val incoming: MutableState<List<IncomingRequest>>,
    val outgoingCount: MutableIntState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The request runs on Dispatchers.IO, and the cast lets withContext take
        // ContactRequestCoroutine as its block.
        @Suppress("UNCHECKED_CAST") val apiResult = withContext(Dispatchers.IO, ContactRequestCoroutine(token, null) as suspend CoroutineScope.() -> Result<JSONObject>)
        // On failure neither state is written, so the UI keeps its previous values.
        if (apiResult.isSuccess) {
            val response = apiResult.getOrThrow()
            val jArray = response.optJSONArray("incoming")
            val incomingList: List<IncomingRequest>
            if (jArray == null) {
                incomingList = emptyList()
            } else {
                val arrayList = ArrayList<IncomingRequest>()
                val length = jArray.length()
                for (i in 0 until length) {
                    // Entries that are not objects or that lack a from object are skipped, and the
                    // rest of the list is still parsed.
                    val jsonObjItem = jArray.optJSONObject(i) ?: continue
                    val fromObj = jsonObjItem.optJSONObject("from") ?: continue
                    arrayList.add(IncomingRequest(jsonObjItem.optString("id"), fromObj.optString("username", "?")))
                }
                incomingList = arrayList
            }
            incoming.value = incomingList
            // A missing outgoing array counts as 0, and an array of three entries gives 3.
            outgoingCount.intValue = response.optJSONArray("outgoing")?.length() ?: 0
        }
    }
}
