/*
 * Runs MainActivity against a StubServer whose address is written into SessionStore before each
 * test, with the server fallback turned off. Each test drives the Compose UI and reads the
 * activity's appState.screen to know where navigation ended. Network answers arrive on other
 * threads and are posted to the main looper, so every wait idles Robolectric's looper before
 * checking. Effects on the server, such as the identity-key flag and push endpoints, are read back
 * through /api/me with the session's token or through StubServer's own accessors. Text fields are
 * picked by their order among nodes that accept text input.
 */
package app.ui

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.chat.Screen
import app.chat2.OnyxApiClient
import app.chat2.PhoenixSocket
import app.chat2.SessionStore
import chat.onyx.app.MainActivity
import chat.onyx.app.OnyxFcmService
import com.google.firebase.messaging.RemoteMessage
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** Log in, register from an invite link, log out, open a chat from its notification and keep the invite code (J2, J3, J5-J7, J24, J38), from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class AccountTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val server = StubServer()
    private val app: Context = ApplicationProvider.getApplicationContext()
    private lateinit var base: String

    @Before fun pointAppAtStandIn() {
        base = server.start()
        // A fresh session store for this test's application, with the saved server set to the stand-in.
        SessionStore.prefs = null
        SessionStore.init(app)
        SessionStore.prefs!!.edit().putString("server", base).putBoolean("server_fallback", false).putString("media_cdn", "").commit()
        // selectServer runs after the write so it picks up the StubServer address just saved.
        SessionStore.selectServer()
    }

    @After fun stop() = server.shutdown()

    private fun screenOf(scenario: ActivityScenario<MainActivity>): Screen {
        var screen: Screen? = null
        // onActivity runs the block on the main thread before returning here, so screen is set by
        // the time of the !! below.
        scenario.onActivity { screen = it.appState.screen.value }
        return screen!!
    }

    /** Waits for the condition, letting results from the network threads reach the main looper. */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    private fun logIn(password: String): ActivityScenario<MainActivity> {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // The first text field is the username and the second the password. A reordered form would
        // type into the wrong fields.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("bob")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(password)
        compose.onNodeWithText("Войти").performClick()
        return scenario
    }

    @Test fun logInMovesOnToChats() {
        server.createUser("bob", "password1")
        val scenario = logIn("password1")
        waitFor { screenOf(scenario) == Screen.CHATS }
        assertEquals("bob", SessionStore.getUsername())
        assertTrue(!SessionStore.getToken().isNullOrBlank())
        // The log in publishes the identity key, and registers no push endpoint for it.
        waitFor { me().getBoolean("has_identity_key") }
        // No token was handed to OnyxFcmService, so the list of endpoints stays empty.
        assertEquals(emptyList<String>(), server.pushEndpoints(SessionStore.getUserId()!!))
    }

    /**
     * Makes a blocking HTTP call on the test thread with the session's bearer token and returns
     * the "user" object from the response.
     */
    private fun me() = JSONObject(OkHttpClient().newCall(Request.Builder().url("$base/api/me").header("Authorization", "Bearer " + SessionStore.getToken()).build()).execute().body!!.string()).getJSONObject("user")

    @Test fun wrongPasswordShowsTheServersAnswer() {
        server.createUser("bob", "password1")
        val scenario = logIn("wrong-password")
        // The error text shown is the one the server returned for the wrong password.
        waitFor { compose.onAllNodesWithText("Неверный username или пароль").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(Screen.LOGIN, screenOf(scenario))
        assertNull(SessionStore.getToken())
    }

    @Test fun inviteLinkRegistersAndUploadsTheIdentityKey() {
        val code = server.createInvite()
        // setClass points the deep link at MainActivity directly, so no intent resolution is
        // needed to route it.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("onyx://i/$code")).setClass(app, MainActivity::class.java)
        val scenario = ActivityScenario.launch<MainActivity>(link)
        waitFor { screenOf(scenario) == Screen.REGISTER }
        // The register form's first field must arrive already filled with the code from the link.
        compose.onAllNodes(hasSetTextAction())[0].assert(hasText(code))
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("carol")
        compose.onAllNodes(hasSetTextAction())[2].performTextInput("password123")
        compose.onNodeWithText("Создать аккаунт").performClick()
        waitFor { screenOf(scenario) == Screen.CHATS }
        val user = me()
        assertEquals("carol", user.getString("username"))
        assertTrue(user.getBoolean("has_identity_key"))
    }

    @Test fun logOutFromTheProfileRevokesPushClosesTheSocketAndReturnsToLogin() {
        server.createUser("bob", "password1")
        val scenario = logIn("password1")
        // It also waits for the socket to connect, so the log-out's disconnect can be checked
        // below.
        waitFor { screenOf(scenario) == Screen.CHATS && PhoenixSocket.connected }
        val userId = SessionStore.getUserId()!!
        // The device hands the app its push token.
        Robolectric.buildService(OnyxFcmService::class.java).create().get().onNewToken("tok-1")
        // The server records the endpoint as "fcm:" followed by the token.
        waitFor { server.pushEndpoints(userId) == listOf("fcm:tok-1") }
        scenario.onActivity { it.appState.screen.value = Screen.PROFILE }
        compose.onNodeWithText("Выйти").performScrollTo().performClick()
        // Waiting on both conditions ensures the revoke has reached the server before the checks
        // below.
        waitFor { screenOf(scenario) == Screen.LOGIN && server.pushEndpoints(userId).isEmpty() }
        compose.onNodeWithText("Войти").assertExists()
        assertNull(SessionStore.getToken())
        assertFalse(PhoenixSocket.connected)
    }

    @Test fun theInviteScreensCodeIsKeptForDiagnosticsAndOffline() {
        server.createUser("bob", "password1")
        val scenario = logIn("password1")
        waitFor { screenOf(scenario) == Screen.CHATS }
        // The code is fetched straight from the server to compare it with what the invite screen
        // shows and keeps.
        val code = OnyxApiClient.getContactCode(base, SessionStore.getToken()!!).getString("contact_code")
        scenario.onActivity { it.appState.screen.value = Screen.INVITE }
        waitFor { compose.onAllNodesWithText(code).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(code, SessionStore.prefs!!.getString("contact_code", null))
        scenario.onActivity { it.appState.screen.value = Screen.PROFILE }
        compose.onNodeWithText("Диагностика").performScrollTo().performClick()
        // The diagnostics screen shows the kept code inside a longer line, hence the substring
        // match.
        waitFor { compose.onAllNodesWithText("contact code: $code", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // With the server gone, the invite screen still shows the kept code.
        server.shutdown()
        scenario.onActivity { it.appState.screen.value = Screen.INVITE }
        waitFor { compose.onAllNodesWithText(code).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun messageNotificationTapOpensThatChat() {
        server.createUser("alice", "password1")
        server.createUser("bob", "password1")
        // Links alice and bob through the API alone: bob's contact code, alice's request to it,
        // then bob's accept, which yields the chat id.
        val alice = OnyxApiClient.login(base, "alice", "password1").getString("token")
        val bob = OnyxApiClient.login(base, "bob", "password1")
        val code = OnyxApiClient.getContactCode(base, bob.getString("token")).getString("contact_code")
        val request = OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests", JSONObject().put("code", code).toString(), alice)
        val chatId = OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests/${request.getJSONObject("request").getString("id")}/accept", "{}", bob.getString("token")).getString("chat_id")
        // Storing bob's login response lets the app open signed in as bob without the login form.
        SessionStore.set(bob)
        // alice's message arrives by push while the app is closed; bob taps its notification.
        Robolectric.buildService(OnyxFcmService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("onyx").setData(mapOf("chat_id" to chatId, "sender" to "alice")).build())
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val scenario = ActivityScenario.launch<MainActivity>(shadowOf(notification.contentIntent).savedIntent)
        // Both the screen and MainActivity.currentChatId must point at this chat.
        waitFor { screenOf(scenario) == Screen.CHAT && MainActivity.currentChatId == chatId }
        compose.onNodeWithText("alice").assertExists()
        scenario.close()
        // This test connects the socket, which no @After method closes, so it clears PhoenixSocket
        // here.
        synchronized(PhoenixSocket) { PhoenixSocket.topics.clear(); PhoenixSocket.disconnect() }
    }
}
