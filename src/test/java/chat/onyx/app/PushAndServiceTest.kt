package chat.onyx.app

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J39-J41: push message, push token and the background service against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PushAndServiceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = stubs.server.StubServer()
    private lateinit var base: String
    private lateinit var aliceId: String
    private lateinit var bobToken: String
    private lateinit var chatId: String
    private val nm get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before fun setUp() {
        base = server.start()
        aliceId = server.createUser("alice", "password1")
        server.createUser("bob", "password2")
        SessionStore.init(context)
        SessionStore.prefs!!.edit().putString("server", base).putBoolean("server_fallback", false).putString("media_cdn", "").commit()
        SessionStore.set(OnyxApiClient.login(base, "alice", "password1"))
        bobToken = OnyxApiClient.login(base, "bob", "password2").getString("token")
        val code = OnyxApiClient.getJson("$base/api/me/contact-code", bobToken).getString("contact_code")
        OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests", JSONObject().put("code", code).toString(), SessionStore.getToken())
        val req = OnyxApiClient.getJson("$base/api/contacts/requests", bobToken).getJSONArray("incoming").getJSONObject(0).getString("id")
        chatId = OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests/$req/accept", "{}", bobToken).getString("chat_id")
        MainActivity.isResumed = false
        MainActivity.currentChatId = null
    }

    @After fun tearDown() = server.shutdown()

    private fun bobSends(): String = OnyxApiClient.sendRequest("POST", "$base/api/chats/$chatId/messages",
        JSONObject().put("type", "text").put("ciphertext", "e1.x").toString(), bobToken).getJSONObject("message").getString("id")

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun messageStatus(id: String): String {
        val msgs = OnyxApiClient.getJson("$base/api/chats/$chatId/messages", bobToken).getJSONArray("messages")
        return (0 until msgs.length()).map { msgs.getJSONObject(it) }.first { it.getString("id") == id }.optString("status")
    }

    @Test fun pushMessageAcknowledgesDeliveryAndNotifiesUnlessTheChatIsOpen() {
        val fcm = Robolectric.buildService(OnyxFcmService::class.java).create().get()
        val id = bobSends()
        fcm.onMessageReceived(RemoteMessage.Builder("onyx").setData(mapOf("chat_id" to chatId, "message_id" to id, "sender" to "bob")).build())
        waitFor("delivered") { messageStatus(id) == "delivered" }
        val posted = shadowOf(nm).allNotifications
        assertEquals(1, posted.size)
        assertEquals("onyx_messages", posted[0].channelId)

        nm.cancelAll()
        MainActivity.isResumed = true
        MainActivity.currentChatId = chatId
        fcm.onMessageReceived(RemoteMessage.Builder("onyx").setData(mapOf("chat_id" to chatId, "message_id" to bobSends(), "sender" to "bob")).build())
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
    }

    @Test fun newTokenIsRegisteredOnTheServer() {
        val fcm = Robolectric.buildService(OnyxFcmService::class.java).create().get()
        fcm.onNewToken("tok-123")
        waitFor("push registration") { server.pushEndpoints(aliceId) == listOf("fcm:tok-123") }
    }

    @Test fun runningServicePicksUpNewMessageAndIncomingCall() {
        val controller = Robolectric.buildService(OnyxService::class.java).create().startCommand(0, 1)
        try {
            Thread.sleep(500)
            bobSends()
            waitFor("message notification") { shadowOf(nm).allNotifications.any { it.channelId == "onyx_messages" } }

            OnyxApiClient.sendRequest("POST", "$base/api/calls/start", JSONObject().put("chat_id", chatId).toString(), bobToken)
            waitFor("call notification") { shadowOf(nm).allNotifications.any { it.channelId == "onyx_calls" } }
            val call = shadowOf(nm).allNotifications.first { it.channelId == "onyx_calls" }
            val intent = shadowOf(call.contentIntent).savedIntent
            assertEquals(chatId, intent.getStringExtra("onyx_call_chat"))
            assertEquals("bob", intent.getStringExtra("onyx_call_peer"))
        } finally {
            controller.destroy()
        }
    }
}
