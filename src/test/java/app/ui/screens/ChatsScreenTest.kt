package app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import app.chat2.EndToEndCrypto
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.chat.Screen
import app.chat2.OnyxApiClient
import app.chat2.PhoenixSocket
import app.chat2.SessionStore
import chat.onyx.app.MainActivity
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** The chat list (J9), its row actions (J10) and live updates (J17), and the peer's avatar from the chat (J30), from MainActivity after logging in, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class ChatsScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val server = StubServer()
    private lateinit var base: String
    private lateinit var aliceToken: String
    private lateinit var bobToken: String
    private lateinit var chatId: String
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before fun setUp() {
        allowPatch()
        base = server.start()
        SessionStore.prefs = null
        SessionStore.init(app)
        SessionStore.prefs!!.edit().putString("server", base).putBoolean("server_fallback", false).putString("media_cdn", "").commit()
        SessionStore.selectServer()
        server.createUser("alice", "password1")
        server.createUser("bob", "password1")
        aliceToken = OnyxApiClient.login(base, "alice", "password1").getString("token")
        bobToken = OnyxApiClient.login(base, "bob", "password1").getString("token")
        // bob sends alice his request with her code, she accepts: that makes their chat.
        val code = OnyxApiClient.getContactCode(base, aliceToken).getString("contact_code")
        val request = OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests", JSONObject().put("code", code).toString(), bobToken)
        val requestId = (request.optJSONObject("request") ?: request).getString("id")
        chatId = OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests/$requestId/accept", "{}", aliceToken).getString("chat_id")
        // bob's message, sealed for this install's key.
        EndToEndCrypto.setUpKeys(app)
        OnyxApiClient.sendTextMessage(base, bobToken, chatId, EndToEndCrypto.encrypt(EndToEndCrypto.ownPublicKey(), """{"t":"text","text":"привет, alice"}""")!!, null, null)
    }

    @After fun tearDown() {
        // As ChatScreenTest: the socket goes first, and Compose's process-wide main dispatcher is
        // drained after the activity and the server, so the next test's effects still run.
        synchronized(PhoenixSocket) { PhoenixSocket.topics.clear(); PhoenixSocket.disconnect() }
        scenario?.close()
        server.shutdown()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    private fun screen(): Screen { var s: Screen? = null; scenario!!.onActivity { s = it.appState.screen.value }; return s!! }
    private fun chat() = OnyxApiClient.getChats(base, aliceToken).getJSONArray("chats").let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }.firstOrNull { it.getString("id") == chatId }
    }

    /** Starts the app, logs alice in and waits for her list to show bob's chat. */
    private fun logIn() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("alice")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("password1")
        compose.onNodeWithText("Войти").performClick()
        waitFor { shown("привет, alice") }
    }

    private fun rowMenu(action: String) {
        // A row action closes its dialog only once the server has answered: wait for it to go.
        waitFor { !shown(action) }
        compose.onNodeWithText("привет, alice").performTouchInput { longClick() }
        compose.onNodeWithText(action).performClick()
    }

    @Test fun listShowsTheChatWithItsDecryptedPreviewAndOpensIt() {
        logIn()
        compose.onNodeWithText("привет, alice").assert(hasText("bob"))
        compose.onNodeWithText("привет, alice").performClick()
        // The chat screen got the right chat: once the list has gone, it shows the same message.
        waitFor { screen() == Screen.CHAT && !shown("Чаты") && shown("привет, alice") }
    }

    @Test fun muteArchiveUnarchiveAndDeleteChangeTheServersState() {
        logIn()
        rowMenu("Выключить звук")
        waitFor { chat()!!.getBoolean("muted") }
        rowMenu("В архив")
        waitFor { chat()!!.getBoolean("archived") && !shown("привет, alice") }
        // The banner opens the archive; a long press there brings the chat back.
        compose.onNodeWithText("Архив").performClick()
        waitFor { shown("bob") }
        compose.onNodeWithText("bob").performTouchInput { longClick() }
        compose.onNodeWithText("Убрать из архива").performClick()
        waitFor { !chat()!!.getBoolean("archived") && shown("Архив пуст") }
        compose.onAllNodes(hasClickAction()).onFirst().performClick()
        waitFor { shown("привет, alice") }
        rowMenu("Удалить")
        compose.onNodeWithText("Удалить чат?").assertExists()
        compose.onNodeWithText("Удалить").performClick()
        waitFor { chat() == null && shown("Мой код") }
    }

    /** J17: the user's socket topic wakes the list's poller, well before its next 8 s round. */
    @Test fun aPeersNewMessageShowsInTheListAtOnce() {
        logIn()
        OnyxApiClient.sendTextMessage(base, bobToken, chatId, EndToEndCrypto.encrypt(EndToEndCrypto.ownPublicKey(), """{"t":"text","text":"ещё одно"}""")!!, null, null)
        compose.waitUntil(3_000) { shadowOf(Looper.getMainLooper()).idle(); shown("ещё одно") }
    }

    /** J30: a tap on the peer's name in the chat opens the peer's avatar full screen, and nothing while the peer has none. */
    @Test fun thePeersNameOpensTheirAvatarFullScreen() {
        logIn()
        compose.onNodeWithText("привет, alice").performClick()
        waitFor { screen() == Screen.CHAT && !shown("Чаты") }
        compose.onNodeWithText("bob").performClick()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shown("Щипок — зум"))

        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        OnyxApiClient.uploadAvatar(base, bobToken, png.toByteArray())
        compose.onNodeWithText("bob").performClick()
        waitFor { shown("Щипок — зум") && !shown("Загрузка…") }
        assertFalse(shown("Не удалось загрузить"))
        compose.onNodeWithText("✕").performClick()
        waitFor { !shown("Щипок — зум") && shown("привет, alice") }
    }
}
