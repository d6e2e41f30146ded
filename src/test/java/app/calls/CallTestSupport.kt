package app.calls

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration

/**
 * Two users, alice and bob, with a direct chat on the in-process stand-in server; the app's session
 * (SessionStore) is switched between them as if each ran the app on a device of their own.
 */
class CallWorld {
    val server = StubServer()
    val base = server.start()
    val alice: JSONObject
    val bob: JSONObject
    val chatId: String

    init {
        server.createUser("alice", "password1")
        server.createUser("bob", "password2")
        alice = OnyxApiClient.login(base, "alice", "password1")
        bob = OnyxApiClient.login(base, "bob", "password2")
        val code = OnyxApiClient.getContactCode(base, token(alice)).optString("contact_code")
        val request = OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests", JSONObject().put("code", code).toString(), token(bob))
        val requestId = request.getJSONObject("request").getString("id")
        chatId = OnyxApiClient.sendRequest("POST", "$base/api/contacts/requests/$requestId/accept", "{}", token(alice)).getString("chat_id")
        val context: Context = ApplicationProvider.getApplicationContext()
        SessionStore.prefs = null
        SessionStore.init(context)
        SessionStore.prefs!!.edit().putString("server", base).putBoolean("server_fallback", false).putString("media_cdn", "").commit()
        SessionStore.selectServer()
    }

    fun token(user: JSONObject): String = user.getString("token")

    /** The app on this user's device: the session becomes theirs. */
    fun signIn(user: JSONObject) = SessionStore.set(user)

    /** The user's active call as the server reports it (GET /api/calls/active), or null. */
    fun activeCall(user: JSONObject): JSONObject? = OnyxApiClient.getActiveCall(base, token(user)).optJSONObject("active")

    fun call(user: JSONObject, callId: String): JSONObject = OnyxApiClient.getJson("$base/api/calls/$callId", token(user))

    fun history(user: JSONObject) = OnyxApiClient.getJson("$base/api/calls/history", token(user)).getJSONArray("calls")
}

/** A screen shown in a bare ComponentActivity, driven through its semantics (labels, content descriptions, clicks). */
class ScreenDriver(content: @Composable () -> Unit) {
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()

    init {
        controller.get().setContent(content = content)
        idle()
    }

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    /** Runs what is due on the main looper, then measures and lays out (Robolectric draws no frames, where Compose would). */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        root(controller.get().window.decorView)?.measureAndLayoutForTest()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun root(view: View): ViewRootForTest? = when {
        view is ViewRootForTest -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { root(view.getChildAt(it)) }
        else -> null
    }

    private fun nodes(): List<SemanticsNode> =
        root(controller.get().window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    private fun labels(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun shows(label: String): Boolean = nodes().any { node -> labels(node).any { it == label } }

    fun click(label: String) {
        val node = nodes().first { node -> labels(node).any { it == label } && node.config.getOrNull(SemanticsActions.OnClick) != null }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Idles the main looper until the condition holds (network answers come back on it). */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; showing " + nodes().flatMap { labels(it) } }
            idle()
            Thread.sleep(20)
        }
    }

    /**
     * Destroys the activity and runs what it left on the main looper: Compose's dispatcher and
     * frame clock belong to the main thread for the whole run, and a frame still pending when
     * Robolectric clears the looper for the next test would never come.
     */
    fun close() {
        controller.pause().stop().destroy()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    }
}
