package app.ui.screens

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.session.b_2
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import app.chat2.OnyxApiClient
import app.chat2.PhoenixSocket
import app.chat2.SessionStore
import chat.onyx.app.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServer
import java.time.Duration

/**
 * The chat screen (J11-J17) against the stand-in server: alice and bob share a chat, each with
 * their own key store; the screen is driven through its semantics (text, clicks, text input).
 */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = StubServer()
    private lateinit var base: String
    private lateinit var chatId: String
    private val logins = HashMap<String, JSONObject>()
    private val keys = HashMap<String, SharedPreferences>()
    private var screen: ActivityController<ComponentActivity>? = null

    private fun become(user: String) {
        b_2.a_3 = keys.getOrPut(user) { context.getSharedPreferences("keys_$user", Context.MODE_PRIVATE) }
        b_2.G(context)
        SessionStore.set(logins.getValue(user))
    }

    private fun token(user: String) = logins.getValue(user).optString("token")
    private fun api(user: String, method: String, path: String, body: JSONObject? = null) =
        OnyxApiClient.sendRequest(method, "$base$path", body?.toString(), token(user))

    @Before fun setUp() {
        allowPatch()
        base = server.start()
        SessionStore.init(context)
        SessionStore.prefs!!.edit().putString("server", base).putBoolean("server_fallback", false).putString("media_cdn", "").commit()
        SessionStore.selectServer()
        server.createOwner("owner", "secret123")
        server.createUser("alice", "password1")
        server.createUser("bob", "password1")
        for (user in listOf("owner", "alice", "bob")) {
            logins[user] = OnyxApiClient.login(base, user, if (user == "owner") "secret123" else "password1")
            become(user)
            OnyxApiClient.uploadIdentityKey(base, token(user), b_2.C())
        }
        val code = api("alice", "GET", "/api/me/contact-code").optString("contact_code")
        val request = api("bob", "POST", "/api/contacts/requests", JSONObject().put("code", code))
        val requestId = (request.optJSONObject("request") ?: request).optString("id")
        chatId = api("alice", "POST", "/api/contacts/requests/$requestId/accept").optString("chat_id")
    }

    @After fun tearDown() {
        // The socket is process-wide: it is closed before the screen goes, so that nothing it
        // receives reaches the main thread after this test (the next test starts it afresh).
        synchronized(PhoenixSocket) { PhoenixSocket.NO_FLAGS.clear(); PhoenixSocket.disconnect() }
        idle(200)
        screen?.pause()?.stop()?.destroy()
        server.shutdown()
        // Compose's main dispatcher is process-wide: a dispatch posted from another thread after
        // the last idle would be dropped with the looper's reset and stall the next test's effects.
        Thread.sleep(200)
        idle(200)
    }

    /**
     * The JVM's HttpURLConnection refuses PATCH (Android's accepts it): its list of methods gets
     * PATCH in place of TRACE, which nothing here sends.
     */
    private fun allowPatch() {
        val field = java.net.HttpURLConnection::class.java.getDeclaredField("methods")
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        @Suppress("UNCHECKED_CAST")
        val methods = unsafe.getObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field)) as Array<String>
        val trace = methods.indexOf("TRACE")
        if (trace >= 0) methods[trace] = "PATCH"
    }

    // ── Driving the screen ─────────────────────────────────────────

    private fun open(user: String, peer: String) {
        screen?.pause()?.stop()?.destroy()
        become(user)
        screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().also {
            it.get().setContent { ChatScreen(peer, chatId, false, {}, {}) }
        }
        waitFor("the peer key") { texts().any { it == "Сообщение…" } }
    }

    /**
     * Runs the main looper for ms of its clock, then lays the screen out: Compose lays out when it
     * draws, which Robolectric does not do on its own.
     */
    @OptIn(androidx.compose.ui.InternalComposeUiApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        val content = screen?.get()?.findViewById<ViewGroup>(android.R.id.content) ?: return
        ((content.getChildAt(0) as? ViewGroup)?.getChildAt(0) as? ViewRootForTest)?.measureAndLayoutForTest()
    }

    private fun waitFor(what: String, timeoutMs: Long = 15_000, step: Long = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle(step)
            if (condition()) return
            Thread.sleep(15)
        }
        throw AssertionError("timed out waiting for $what; screen shows ${texts()}")
    }

    private fun nodes(): List<SemanticsNode> {
        val content = screen!!.get().findViewById<ViewGroup>(android.R.id.content)!!
        val owner = ((content.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest).semanticsOwner
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return all(owner.unmergedRootSemanticsNode)
    }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }
    private fun texts() = nodes().mapNotNull { it.text() }

    private fun click(text: String) {
        val node = nodes().first { it.text() == text }
        var n: SemanticsNode? = node
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle(50)
    }

    private fun type(text: String) {
        nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle(50)
    }

    private fun send(text: String) {
        type(text)
        click("➤")
    }

    private fun serverMessages(user: String) = api(user, "GET", "/api/chats/$chatId/messages").getJSONArray("messages")
    private fun status(user: String) = api(user, "GET", "/api/chats/$chatId/status")

    // ── Jobs ───────────────────────────────────────────────────────

    @Test fun sentAndRepliedTextReachesThePeerDecrypted() {
        open("alice", "bob")
        assertEquals(chatId, MainActivity.currentChatId)
        send("привет, bob")
        waitFor("the sent message") { serverMessages("alice").length() == 1 && texts().contains("привет, bob") }
        val first = serverMessages("alice").getJSONObject(0)
        assertTrue(!first.optString("ciphertext").contains("привет"))
        click("привет, bob")
        click("Ответить")
        send("это ответ")
        waitFor("the reply") { serverMessages("alice").length() == 2 }
        assertEquals(first.optString("id"), serverMessages("alice").getJSONObject(1).optString("reply_to_id"))
        // The owner's copy opens with the owner's key only.
        val ownerCopy = api("owner", "GET", "/api/owner/chats/$chatId/messages").getJSONArray("messages").getJSONObject(0)
        become("owner")
        assertEquals("привет, bob", JSONObject(b_2.w(ownerCopy.optString("owner_envelope"))!!).optString("text"))

        open("bob", "alice")
        waitFor("alice's texts at bob") { texts().containsAll(listOf("привет, bob", "это ответ", "↩ alice: привет, bob")) }
    }

    @Test fun reactionAndDeletionReachTheServerAndShow() {
        open("alice", "bob")
        send("реакция сюда")
        waitFor("the message") { texts().contains("реакция сюда") }
        click("реакция сюда")
        click("👍")
        waitFor("the reaction") { serverMessages("bob").getJSONObject(0).getJSONArray("reactions").length() == 1 && texts().contains("👍 1") }
        click("реакция сюда")
        click("Удалить")
        waitFor("the deletion") { serverMessages("bob").length() == 0 && !texts().contains("реакция сюда") }
    }

    @Test fun shownMessageIsReadAndDelivered() {
        become("bob")
        val keyAlice = api("bob", "GET", "/api/chats/$chatId/peer-keys").optString("identity_key")
        val sent = OnyxApiClient.sendTextMessage(base, token("bob"), chatId, b_2.A(keyAlice, """{"t":"text","text":"прочти"}""")!!, null, null)
        val id = sent.getJSONObject("message").optString("id")
        open("alice", "bob")
        waitFor("the read receipt") { texts().contains("прочти") && status("bob").optString("peer_last_read_id") == id }
        assertEquals(id, status("bob").optString("peer_last_delivered_id"))
    }

    @Test fun typingNoticeReachesThePeer() {
        open("alice", "bob")
        type("печатаю")
        waitFor("bob sees alice typing") { status("bob").optBoolean("typing") }
    }

    @Test fun timerSettingChangesTheChatOnTheServer() {
        open("alice", "bob")
        click("⏱ выкл")
        click("1 час")
        waitFor("disappearing_ttl") { status("alice").optInt("disappearing_ttl") == 3600 }
        waitFor("the timer label") { texts().contains("⏱ 1 час") }
    }

    @Test fun messagePushedOnTheSocketAppearsBeforeTheNextPoll() {
        open("alice", "bob")
        // The first refresh is done; the poll's next one comes 4 s (main-looper time) later.
        val start = SystemClock.uptimeMillis()
        waitFor("the socket join", step = 5) { synchronized(PhoenixSocket) { "chat:$chatId" in PhoenixSocket.joinedTopics } }
        Thread.sleep(300)
        become("bob")
        val keyAlice = api("bob", "GET", "/api/chats/$chatId/peer-keys").optString("identity_key")
        OnyxApiClient.sendTextMessage(base, token("bob"), chatId, b_2.A(keyAlice, """{"t":"text","text":"живое"}""")!!, null, null)
        become("alice")
        waitFor("the pushed message", step = 5) { texts().contains("живое") }
        assertTrue("shown through the socket, not the 4 s poll", SystemClock.uptimeMillis() - start < 4000)
        assertNotNull(PhoenixSocket.socket)
    }
}
