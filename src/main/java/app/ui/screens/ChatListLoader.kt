/*
 * Loads the calls tab's two lists one after the other. Chats are fetched off the main thread and
 * mapped to CallContact entries named after another member, then the call history is fetched and
 * mapped to CallHistoryEntry values. Each state is written only when its request succeeds and its
 * expected array is present, so a failed or malformed reply leaves the previous list in place. The
 * history request starts only after the chats step has finished, because run suspends on each
 * withContext in turn.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import app.chat2.SessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class ChatListLoader(private val chatsState: MutableState<List<CallContact>>, private val callsState: MutableState<List<CallHistoryEntry>>) {
  suspend fun run() {
    // The request runs on the IO dispatcher, and its Result returns to the caller's context, where
    // the state is assigned.
    val chatsResult = withContext(Dispatchers.IO, BaseUrlCoroutine(2, null) as suspend CoroutineScope.() -> Result<JSONObject>)
    chatsResult.onSuccess { json ->
      val chats: JSONArray? = json.optJSONArray("chats")
      if (chats != null) {
        val arrayList = ArrayList<CallContact>()
        for (i in 0 until chats.length()) {
          val chat = chats.optJSONObject(i)
          if (chat != null) {
            val members: JSONArray? = chat.optJSONArray("members")
            if (members != null) {
              // the peer is the last member that is not the current user
              var username = ""
              for (j in 0 until members.length()) {
                val member = members.optJSONObject(j)
                // With members [me, alice, bob], username ends as bob, since each later match
                // overwrites the earlier one.
                if (member != null && member.optString("id") != SessionStore.getUserId()) {
                  username = member.optString("username", "")
                }
              }
              // Chats whose only other members have blank usernames, or that hold only the current
              // user, are left out.
              if (!username.isBlank()) {
                arrayList.add(CallContact(chat.optString("id"), username))
              }
            }
          }
        }
        // The whole list is replaced, so an empty array clears the contacts.
        chatsState.value = arrayList
      }
    }
    val callsResult = withContext(Dispatchers.IO, CallHistoryCoroutine(2, null) as suspend CoroutineScope.() -> Result<JSONObject>)
    callsResult.onSuccess { json ->
      val calls: JSONArray? = json.optJSONArray("calls")
      if (calls != null) {
        callsState.value = buildList {
          for (i in 0 until calls.length()) {
            val call = calls.optJSONObject(i)
            if (call != null) {
              // Missing fields become empty strings, so an entry is added even when the call
              // object is incomplete.
              add(CallHistoryEntry(call.optString("id"), call.optString("peer"), call.optString("role"), call.optString("state"), call.optString("started_at", "")))
            }
          }
        }
      }
    }
  }
}

/** The calls tab's load (CallsScreen): callable chats and the call history. */
suspend fun loadChatList(chatsState: MutableState<List<CallContact>>, callsState: MutableState<List<CallHistoryEntry>>) =
  ChatListLoader(chatsState, callsState).run()
