package app.ui.screens

import android.content.Context
import android.os.Looper
import app.chat2.EndToEndCrypto
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.chat.Screen
import app.chat2.OnyxApiClient
import app.chat2.PhoenixSocket
import app.chat2.SessionStore
import chat.onyx.app.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** J5 and J35 through the router: the owner logs in, opens a chat from the admin screen's chats list and reads it through its owner envelopes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class OwnerReadScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = StubServer()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun stop() {
        synchronized(PhoenixSocket) { PhoenixSocket.topics.clear(); PhoenixSocket.disconnect() }
        scenario?.close()
        server.shutdown()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun ownerWhoOnlyLogsInOpensAChatFromTheAdminScreenAndReadsIt() {
        val base = server.start()
        server.createOwner("owner", "secret123")
        SessionStore.prefs = null
        SessionStore.init(context)
        SessionStore.prefs!!.edit().putString("server", base).putBoolean("server_fallback", false).putString("media_cdn", "").commit()
        SessionStore.selectServer()
        EndToEndCrypto.keyStore = null
        // The owner logs in from the app's start; that alone publishes her identity key.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("owner")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("secret123")
        compose.onNodeWithText("Войти").performClick()
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            SessionStore.getToken() != null && OnyxApiClient.getJson("$base/api/owner/public-key", SessionStore.getToken()).optString("identity_key") != "none"
        }
        val ownerStore = EndToEndCrypto.keyStore

        // alice and bob become contacts; alice's app seals her message for bob and for the owner.
        server.createUser("alice", "password1")
        server.createUser("bob", "password1")
        val alice = OnyxApiClient.login(base, "alice", "password1").getString("token")
        val bob = OnyxApiClient.login(base, "bob", "password1").getString("token")
        val code = OnyxApiClient.getContactCode(base, bob).getString("contact_code")
        val request = OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests", JSONObject().put("code", code).toString(), alice)
        val requestId = request.getJSONObject("request").getString("id")
        val chatId = OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests/$requestId/accept", "{}", bob).getString("chat_id")
        EndToEndCrypto.keyStore = context.getSharedPreferences("device_alice", Context.MODE_PRIVATE)
        EndToEndCrypto.setUpKeys(context)
        val ownerKey = OnyxApiClient.getJson("$base/api/owner/public-key", alice).getString("identity_key")
        val payload = """{"t":"text","text":"привет, bob"}"""
        OnyxApiClient.sendTextMessage(base, alice, chatId, EndToEndCrypto.encrypt(EndToEndCrypto.ownPublicKey(), payload)!!, EndToEndCrypto.encrypt(ownerKey, payload), null)
        EndToEndCrypto.keyStore = ownerStore

        var screen: Screen? = null
        scenario!!.onActivity { it.appState.screen.value = Screen.ADMIN }
        compose.onNodeWithText("Чаты").performClick()
        waitFor("читать")
        compose.onNodeWithText("читать").performClick()

        waitFor("привет, bob")
        scenario!!.onActivity { screen = it.appState.screen.value }
        assertEquals(Screen.OWNER_READ, screen)
        compose.onNodeWithText("@alice · @bob").assertExists()
    }
}
