/*
 * Robolectric tests that drive the owner's admin screen and the diagnostics screen, and that call
 * the owner message loader directly, against a StubServer started fresh for each test.
 * signInAsOwner runs before each test and must come first: it starts the server, creates the
 * owner, points SessionStore at the server and stores the owner's login. It also gives
 * EndToEndCrypto fresh keys. UI tests then tap through Compose and check results on the server
 * through ownerUsers(), so they test server state and not only what the screen shows. The server
 * is shut down after each test.
 */
package app.ui.screens

import android.content.Context
import app.chat2.EndToEndCrypto
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * J34-J38 as the owner, against the stand-in: the admin screen's users, invites and server panes,
 * the owner read of a chat through its owner envelope, and the diagnostics.
 */
@RunWith(RobolectricTestRunner::class)
class AdminOwnerTest {
    /**
     * An empty rule hosts no activity itself; show() builds one, and the rule finds the content
     * set there.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = StubServer()
    /**
     * Set in signInAsOwner from the server's start(); every API URL in the tests is built on it.
     */
    private lateinit var base: String

    @Before fun signInAsOwner() {
        base = server.start()
        server.createOwner("owner", "secret123")
        // SessionStore is process-wide, so its prefs are cleared before init runs against this
        // test's context.
        SessionStore.prefs = null
        SessionStore.init(context)
        // The server address is written before selectServer() reads the prefs.
        SessionStore.prefs!!.edit().putString("server", base).putBoolean("server_fallback", false).putString("media_cdn", "").commit()
        SessionStore.selectServer()
        // Every later getToken() reads the owner token out of this login result.
        SessionStore.set(OnyxApiClient.login(base, "owner", "secret123"))
        // The key store is reset before setUpKeys(context) so the owner gets keys in this test's
        // context; the owner-envelope test saves this store as the owner's.
        EndToEndCrypto.keyStore = null
        EndToEndCrypto.setUpKeys(context)
    }

    @After fun stop() = server.shutdown()

    private fun show(content: @Composable () -> Unit) {
        // setup() takes the activity through create, start and resume before the composable is
        // attached.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { content() }
    }

    /**
     * Polls for up to 10 s until a node with the text exists and fails the test on timeout; with
     * substring = true, "КОД: " matches "КОД: 1234".
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Reads the users straight from the server's owner endpoint with the owner token and turns the
     * JSONArray into a List<JSONObject>.
     */
    private fun ownerUsers() = OnyxApiClient.getJson("$base/api/owner/users", SessionStore.getToken()).getJSONArray("users")
        .let { a -> List(a.length()) { a.getJSONObject(it) } }

    /**
     * Null once bob is no longer listed, which is how deletion is detected.
     */
    private fun bob() = ownerUsers().firstOrNull { it.getString("username") == "bob" }

    private fun tapUser(action: String) {
        // The first "@bob" node opens his actions; onNodeWithText then needs exactly one node with
        // the action's label.
        compose.onAllNodesWithText("@bob")[0].performClick()
        compose.onNodeWithText(action).performClick()
    }

    @Test fun usersAreBlockedMadeOwnerAndDeleted() {
        // Bob is created before the screen is shown, so its first load lists him.
        server.createUser("bob", "password1")
        show { AdminScreenContent({ _, _ -> }, {}, {}) }
        waitFor("@bob")

        tapUser("Заблокировать")
        // Waits on the server's is_active flag, then on the label the refreshed list shows.
        compose.waitUntil(10_000) { bob()?.getBoolean("is_active") == false }
        waitFor("бан")

        tapUser("Сделать админом")
        // This action is expected to set bob's role on the server to "owner".
        compose.waitUntil(10_000) { bob()?.getString("role") == "owner" }

        tapUser("Удалить пользователя")
        // First the server drops bob, then the list stops showing him.
        compose.waitUntil(10_000) { bob() == null }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("@bob").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun ownerReadsAChatThroughItsOwnerEnvelope() {
        // The owner's app uploads its key; alice's app seals each message for the owner too.
        OnyxApiClient.uploadIdentityKey(base, SessionStore.getToken()!!, EndToEndCrypto.ownPublicKey())
        // Kept so the owner's key store can be restored after alice's device has sent.
        val ownerStore = EndToEndCrypto.keyStore
        server.createUser("alice", "password1")
        server.createUser("bob", "password1")
        val alice = OnyxApiClient.login(base, "alice", "password1").getString("token")
        val bob = OnyxApiClient.login(base, "bob", "password1").getString("token")
        // Alice sends a contact request with bob's contact code and bob accepts it; the accept
        // answer carries the new chat's id.
        val code = OnyxApiClient.getContactCode(base, bob).getString("contact_code")
        val request = OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests", JSONObject().put("code", code).toString(), alice)
        val requestId = request.getJSONObject("request").getString("id")
        val chatId = OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests/$requestId/accept", "{}", bob).getString("chat_id")

        // A separate prefs file stands for alice's device, so setUpKeys makes her keys there
        // without touching the owner's store.
        EndToEndCrypto.keyStore = context.getSharedPreferences("device_alice", Context.MODE_PRIVATE)
        EndToEndCrypto.setUpKeys(context)
        // Alice fetches the public key the owner uploaded above, as a sender's app would.
        val ownerKey = OnyxApiClient.getJson("$base/api/owner/public-key", alice).getString("identity_key")
        val payload = """{"t":"text","text":"привет, bob"}"""
        // The same payload is sealed twice: for alice's own key and for the owner's key.
        OnyxApiClient.sendTextMessage(base, alice, chatId, EndToEndCrypto.encrypt(EndToEndCrypto.ownPublicKey(), payload)!!, EndToEndCrypto.encrypt(ownerKey, payload), null)
        // Restored so the loader decrypts with the owner's keys.
        EndToEndCrypto.keyStore = ownerStore

        val loading = mutableStateOf(false)
        val messages = mutableStateOf<List<OwnerMsgUi>>(emptyList())
        val error = mutableStateOf<String?>(null)
        // invoke() suspends, so it is run with runBlocking; it fills the three state holders.
        runBlocking { MessagesLoadAction(loading, chatId, messages, error).invoke() }

        assertNull(error.value)
        assertEquals(1, messages.value.size)
        assertEquals("привет, bob", messages.value[0].text)
        assertEquals("text", messages.value[0].type)
        // The ciphertext kept in OwnerMsgUi must not contain the plain text.
        assertFalse(messages.value[0].ciphertext.contains("привет"))
    }

    @Test fun anInviteIsCreatedAndANewUserRegistersWithIt() {
        show { AdminScreenContent({ _, _ -> }, {}, {}) }
        compose.onNodeWithText("Инвайты").performClick()
        compose.onNodeWithText("Создать инвайт-код").performClick()
        waitFor("КОД: ", substring = true)
        val shown = compose.onAllNodesWithText("КОД: ", substring = true).fetchSemanticsNodes()[0]
        // The invite code is read from the node's semantics text by stripping the "КОД: " prefix.
        val code = shown.config[androidx.compose.ui.semantics.SemanticsProperties.Text][0].text.removePrefix("КОД: ")

        // Registering with the shown code proves the server issued it.
        val registered = OnyxApiClient.register(base, code, "dave", "password1")
        assertEquals("dave", registered.getJSONObject("user").getString("username"))
    }

    @Test fun serverPaneShowsTheStatsOfTheServer() {
        // Three users plus the owner from signInAsOwner make 4; five invites give 5.
        listOf("alice", "bob", "carol").forEach { server.createUser(it, "password1") }
        repeat(5) { server.createInvite() }
        show { AdminScreenContent({ _, _ -> }, {}, {}) }
        compose.onNodeWithText("Сервер").performClick()
        // 4 users, 5 active invites
        waitFor("4")
        waitFor("5")
    }

    @Test fun diagnosticsReportTheServerChecks() {
        // Each check below matches a substring of the report lines.
        show { DiagnosticsScreen {} }
        compose.onNodeWithText("Полная самодиагностика").performClick()
        waitFor("auth /me  owner", substring = true)
        waitFor("OK    server health", substring = true)
        waitFor("OK    crypto roundtrip", substring = true)
        // The stand-in answers "none" while the owner has published no key.
        waitFor("owner public key  absent", substring = true)
    }
}
