package app.ui.screens

import android.content.ClipboardManager
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * J24-J26 against the stand-in server: A's code on the invite screen, B's request with it on the
 * requests screen, A's accept, the contacts of both, and opening (or creating) the chat from there.
 */
@RunWith(RobolectricTestRunner::class)
class ContactsFlowTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = StubServer()
    private lateinit var base: String
    private lateinit var activity: ComponentActivity

    @Before fun setUp() {
        base = server.start()
        server.createUser("alice", "password1")
        server.createUser("bob", "password2")
        SessionStore.init(context)
        SessionStore.prefs!!.edit().putString("server", base).putBoolean("server_fallback", false)
            .putString("media_cdn", base).commit()
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    }

    @After fun tearDown() = server.shutdown()

    /** Logs [user] in (password "password1" for alice, "password2" for bob) and shows [screen]. */
    private fun show(user: String, screen: @Composable () -> Unit): String {
        val login = OnyxApiClient.login(base, user, if (user == "alice") "password1" else "password2")
        SessionStore.set(login)
        activity.setContent(content = screen)
        return login.getString("token")
    }

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun contactChat(token: String) =
        OnyxApiClient.getJson("$base/api/contacts", token).getJSONArray("contacts").getJSONObject(0).getString("chat_id")

    @Test fun codeRequestAcceptAndOpenTheChatFromContacts() {
        val tokenA = show("alice") { InviteScreen(onBack = {}, onOpenRequests = {}) }
        val codeA = OnyxApiClient.getContactCode(base, tokenA).getString("contact_code")
        waitFor(codeA)
        compose.onNodeWithContentDescription("Скопировать").performClick()
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(codeA, clip.getItemAt(0).text.toString())

        show("bob") { RequestsScreen(onBack = {}) }
        compose.onNode(hasSetTextAction()).performTextInput(codeA.lowercase())
        compose.onNodeWithText("Отправить запрос").performClick()
        waitFor("Ожидают ответа: 1")

        show("alice") { RequestsScreen(onBack = {}) }
        waitFor("@bob")
        compose.onNodeWithContentDescription("Принять").performClick()
        waitFor("Нет входящих заявок")

        var opened: Triple<String, String, Boolean>? = null
        val tokenB = show("bob") { ContactsScreen(onBack = {}, onOpenChat = { n, id, g -> opened = Triple(n, id, g) }) }
        waitFor("alice")
        compose.onNodeWithText("alice").performClick()
        compose.waitUntil(10_000) { opened != null }
        val chat = contactChat(tokenB)
        assertEquals(Triple("alice", chat, false), opened)

        // With the chat deleted, opening the contact from A's side creates a new one.
        OnyxApiClient.sendRequest("DELETE", "$base/api/chats/$chat", null, tokenB)
        opened = null
        show("alice") { ContactsScreen(onBack = {}, onOpenChat = { n, id, g -> opened = Triple(n, id, g) }) }
        waitFor("bob")
        compose.onNodeWithText("bob").performClick()
        compose.waitUntil(10_000) { opened != null }
        val created = contactChat(tokenA)
        assertNotEquals(chat, created)
        assertEquals(Triple("bob", created, false), opened)
    }

    @Test fun aWrongCodeShowsTheServersError() {
        show("bob") { RequestsScreen(onBack = {}) }
        compose.onNode(hasSetTextAction()).performTextInput("ZZZZ2222")
        compose.onNodeWithText("Отправить запрос").performClick()
        waitFor("код не найден")
    }
}
