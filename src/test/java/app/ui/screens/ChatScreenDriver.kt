package app.ui.screens

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import app.chat2.EndToEndCrypto
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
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
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServer
import java.time.Duration

/**
 * The JVM's HttpURLConnection refuses PATCH (Android's accepts it): its list of methods gets
 * PATCH in place of TRACE, which nothing here sends.
 */
internal fun allowPatch() {
    val field = java.net.HttpURLConnection::class.java.getDeclaredField("methods")
    val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
    @Suppress("UNCHECKED_CAST")
    val methods = unsafe.getObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field)) as Array<String>
    val trace = methods.indexOf("TRACE")
    if (trace >= 0) methods[trace] = "PATCH"
}

/**
 * Two users, alice and bob, who share a chat on the stand-in server, each with their own key
 * store; a chat screen is shown in a bare activity and driven through its semantics (text,
 * clicks, text input).
 */
abstract class ChatScreenDriver {
    protected val context: Context = ApplicationProvider.getApplicationContext()
    protected val server = StubServer()
    protected lateinit var base: String
    protected lateinit var chatId: String
    protected val logins = HashMap<String, JSONObject>()
    protected val keys = HashMap<String, SharedPreferences>()
    protected var screen: ActivityController<ComponentActivity>? = null

    protected fun become(user: String) {
        EndToEndCrypto.keyStore = keys.getOrPut(user) { context.getSharedPreferences("keys_$user", Context.MODE_PRIVATE) }
        EndToEndCrypto.setUpKeys(context)
        SessionStore.set(logins.getValue(user))
    }

    protected fun token(user: String) = logins.getValue(user).optString("token")
    protected fun api(user: String, method: String, path: String, body: JSONObject? = null) =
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
            OnyxApiClient.uploadIdentityKey(base, token(user), EndToEndCrypto.ownPublicKey())
        }
        val code = api("alice", "GET", "/api/me/contact-code").optString("contact_code")
        val request = api("bob", "POST", "/api/contacts/requests", JSONObject().put("code", code))
        val requestId = (request.optJSONObject("request") ?: request).optString("id")
        chatId = api("alice", "POST", "/api/contacts/requests/$requestId/accept").optString("chat_id")
    }

    @After fun tearDown() {
        // The socket is process-wide: it is closed before the screen goes, so that nothing it
        // receives reaches the main thread after this test (the next test starts it afresh).
        synchronized(PhoenixSocket) { PhoenixSocket.topics.clear(); PhoenixSocket.disconnect() }
        idle(200)
        screen?.pause()?.stop()?.destroy()
        server.shutdown()
        // Compose's main dispatcher is process-wide: a dispatch posted from another thread after
        // the last idle would be dropped with the looper's reset and stall the next test's effects.
        Thread.sleep(200)
        idle(200)
    }

    // ── Driving the screen ─────────────────────────────────────────

    /** The screen under test, shown in a bare activity. */
    @Composable
    protected open fun Content(peer: String) = ChatScreen(peer, chatId, false, {}, {})

    protected fun open(user: String, peer: String) {
        screen?.pause()?.stop()?.destroy()
        become(user)
        screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().also {
            it.get().setContent { Content(peer) }
        }
        waitFor("the peer key") { texts().any { it == "Сообщение…" } }
    }

    /**
     * Runs the main looper for ms of its clock, then lays the screen out: Compose lays out when it
     * draws, which Robolectric does not do on its own.
     */
    @OptIn(androidx.compose.ui.InternalComposeUiApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
    protected fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        val content = screen?.get()?.findViewById<ViewGroup>(android.R.id.content) ?: return
        ((content.getChildAt(0) as? ViewGroup)?.getChildAt(0) as? ViewRootForTest)?.measureAndLayoutForTest()
    }

    protected fun waitFor(what: String, timeoutMs: Long = 15_000, step: Long = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle(step)
            if (condition()) return
            Thread.sleep(15)
        }
        throw AssertionError("timed out waiting for $what; screen shows ${texts()}")
    }

    protected fun nodes(): List<SemanticsNode> {
        val content = screen!!.get().findViewById<ViewGroup>(android.R.id.content)!!
        val owner = ((content.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest).semanticsOwner
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return all(owner.unmergedRootSemanticsNode)
    }

    protected fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }
    protected fun texts() = nodes().mapNotNull { it.text() }

    protected fun click(text: String) = clickNode { it.text() == text }

    protected fun clickNode(which: (SemanticsNode) -> Boolean) {
        val node = nodes().first(which)
        var n: SemanticsNode? = node
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle(50)
    }

    protected fun type(text: String) {
        nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle(50)
    }

    protected fun send(text: String) {
        type(text)
        click("➤")
    }

    /**
     * Touches the first node showing label: down, then for a hold (held) 250 ms of wall time (the
     * record button counts 200 ms on the next event): a finger's small move unless it stays still,
     * with slide a move that far to the left; then up.
     */
    protected fun press(label: String, held: Boolean, slide: Float = 0f, still: Boolean = false) {
        val at = nodes().first { it.text() == label }.boundsInRoot.center
        val view = (screen!!.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0)
        fun touch(action: Int, x: Float) {
            val now = android.os.SystemClock.uptimeMillis()
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, at.y, 0).also { it.source = android.view.InputDevice.SOURCE_TOUCHSCREEN })
        }
        touch(android.view.MotionEvent.ACTION_DOWN, at.x)
        if (held) {
            idle(20)
            Thread.sleep(250)
            if (!still) touch(android.view.MotionEvent.ACTION_MOVE, at.x + 2f)
            idle(300)
        }
        if (slide != 0f) touch(android.view.MotionEvent.ACTION_MOVE, at.x - slide)
        touch(android.view.MotionEvent.ACTION_UP, at.x - slide)
        idle(20)
    }

    protected fun serverMessages(user: String) = api(user, "GET", "/api/chats/$chatId/messages").getJSONArray("messages")
    protected fun status(user: String) = api(user, "GET", "/api/chats/$chatId/status")
}
