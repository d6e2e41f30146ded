package app.ui.screens

import android.content.Context
import android.os.Looper
import android.support.v4.media.session.b_2
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * J9, J10: alice's chat list against the stand-in server, driven through the screens' semantics
 * (rows, dialogs and the archive's menu are found by their texts in every window).
 */
@RunWith(RobolectricTestRunner::class)
class ChatsScreenTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = stubs.server.StubServer()
    private lateinit var base: String
    private lateinit var aliceToken: String
    private lateinit var chatId: String

    @Before fun setUp() {
        base = server.start()
        server.createUser("alice", "password1")
        server.createUser("bob", "password1")
        SessionStore.init(context)
        SessionStore.prefs!!.edit().putString("server", base).putBoolean("server_fallback", false).putString("media_cdn", "").commit()
        b_2.G(context)
        val bobToken = OnyxApiClient.login(base, "bob", "password1").getString("token")
        val alice = OnyxApiClient.login(base, "alice", "password1")
        SessionStore.set(alice)
        aliceToken = alice.getString("token")
        // alice asks for bob's contact code, bob accepts: that makes their chat.
        val code = OnyxApiClient.getContactCode(base, bobToken).getString("contact_code")
        OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests", JSONObject().put("code", code).toString(), aliceToken)
        val request = OnyxApiClient.getJson("$base/api/contacts/requests", bobToken).getJSONArray("incoming").getJSONObject(0)
        chatId = OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests/${request.getString("id")}/accept", "{}", bobToken).getString("chat_id")
        val ciphertext = b_2.A(b_2.C(), """{"t":"text","text":"привет, bob"}""")!!
        OnyxApiClient.sendTextMessage(base, aliceToken, chatId, ciphertext, null, null)
    }

    @After fun tearDown() = server.shutdown()

    /** The JVM's HttpURLConnection refuses PATCH (Android's sends it): PATCH takes TRACE's place. */
    private fun allowPatch() {
        val field = java.net.HttpURLConnection::class.java.getDeclaredField("methods")
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        @Suppress("UNCHECKED_CAST")
        val methods = unsafe.getObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field)) as Array<String>
        val trace = methods.indexOf("TRACE")
        if (trace >= 0) methods[trace] = "PATCH"
    }

    private fun show(content: @Composable () -> Unit) =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().also { it.get().setContent { content() } }

    /** Every composed node (merged) in every window: the activity, dialogs and popups. */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun nodes(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        fun find(v: View) {
            // As the compose test rule does: a pending measure runs before the tree is read (here
            // nothing draws, and drawing is where a view measures what changed inside it).
            if (v is ViewRootForTest) { v.measureAndLayoutForTest(); walk(v.semanticsOwner.rootSemanticsNode) }
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
        }
        views.filterIsInstance<View>().forEach(::find)
        return out
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString(" ") { it.text }

    private fun waitFor(what: String, cond: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (cond()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what; shown: " + nodes().map { it.texts() }.filter { it.isNotBlank() })
    }

    private fun node(text: String): SemanticsNode? = nodes().firstOrNull { text in it.texts() }

    private fun press(text: String, long: Boolean = false) {
        waitFor("\"$text\"") { node(text) != null }
        val n = nodes().first { text in it.texts() && (if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick) in it.config }
        (if (long) n.config[SemanticsActions.OnLongClick] else n.config[SemanticsActions.OnClick]).action!!.invoke()
    }

    private fun chat() = OnyxApiClient.getChats(base, aliceToken).getJSONArray("chats").let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }.firstOrNull { it.getString("id") == chatId }
    }

    @Test fun listShowsTheChatWithItsDecryptedPreviewAndOpensIt() {
        var opened: Triple<String, String, Boolean>? = null
        show { ChatsScreen({ id, name, secret -> opened = Triple(id, name, secret) }, {}, {}, {}, {}, {}, {}) }
        waitFor("bob's row") { node("привет, bob")?.texts()?.contains("bob") == true }
        press("привет, bob")
        waitFor("the chat to open") { opened != null }
        assertEquals(Triple(chatId, "bob", false), opened)
    }

    @Test fun rowActionsMuteArchiveUnarchiveAndDelete() {
        allowPatch()
        val chats = show { ChatsScreen({ _, _, _ -> }, {}, {}, {}, {}, {}, {}) }
        press("привет, bob", long = true)
        press("Выключить звук")
        waitFor("muted on the server") { chat()?.getBoolean("muted") == true }

        press("привет, bob", long = true)
        press("В архив")
        waitFor("archived on the server") { chat()?.getBoolean("archived") == true }
        waitFor("the row to leave the list") { node("привет, bob") == null && node("1 скрытых чатов") != null }
        chats.pause().stop().destroy()

        // The archive lists the chat; a long press offers to bring it back.
        val archive = show { ArchivedScreen({}, { _, _, _ -> }) }
        press("bob", long = true)
        press("Убрать из архива")
        waitFor("unarchived on the server") { chat()?.getBoolean("archived") == false }
        waitFor("the archive to empty") { node("Архив пуст") != null }
        archive.pause().stop().destroy()

        show { ChatsScreen({ _, _, _ -> }, {}, {}, {}, {}, {}, {}) }
        press("привет, bob", long = true)
        press("Удалить")
        // The confirm dialog asks before the chat goes.
        waitFor("the confirm dialog") { node("Удалить чат?") != null }
        assertTrue(chat() != null)
        press("Удалить")
        waitFor("deleted on the server") { chat() == null }
        assertFalse(SessionStore.getToken().isNullOrEmpty())
    }
}
