/*
 * Drives two CallScreen instances against the stub server in CallWorld. alice's screen starts a
 * call; then the session switches to bob, whose screen opens with her call id. After each step the
 * tests check the server's call record: role and ringing state at first, active after accepting,
 * then ended with reason "hangup" or "declined".
 */
package app.calls

import app.chat.EventListener
import kotlinx.coroutines.channels.Channel
import app.ui.screens.CallScreen
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J28: alice calls bob from the call screen; bob accepts or declines on his; the call ends for both. */
@RunWith(RobolectricTestRunner::class)
class CallScreenTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own server, users
     * and chat.
     */
    private val world = CallWorld()

    @After fun stop() = world.server.shutdown()

    /** alice's outgoing call screen: the call is started and she waits in the room; returns the call id. */
    private fun aliceCalls(onEnd: () -> Unit): Pair<ScreenDriver, String> {
        world.signIn(world.alice)
        val screen = ScreenDriver { CallScreen(world.chatId, "bob", connecting = true, callId = null, onEnd = onEnd) }
        screen.waitFor("alice in the room") { screen.shows("Завершить") }
        val call = world.activeCall(world.alice)!!
        assertEquals("caller", call.getString("role"))
        assertEquals("ringing", call.getString("state"))
        return screen to call.getString("call_id")
    }

    @Test fun bobAcceptsAndHangsUp() {
        var aliceEnded = false
        // alice's onEnd only sets a flag, which the test later waits on.
        val (alice, callId) = aliceCalls { aliceEnded = true }

        world.signIn(world.bob)
        var bobEnded = false
        // connecting = false together with a call id opens the answering side of the call.
        val bob = ScreenDriver { CallScreen(world.chatId, "alice", connecting = false, callId = callId, onEnd = { bobEnded = true }) }
        assertTrue(bob.shows("Входящий звонок"))
        bob.click("Принять")
        bob.waitFor("bob in the room") { bob.shows("Завершить") }
        assertEquals("active", world.call(world.bob, callId).getString("state"))

        bob.click("Завершить")
        // click idles the main looper before it returns, so onEnd has already run by this point.
        assertTrue(bobEnded)
        bob.waitFor("the call ended") { world.call(world.bob, callId).getString("state") == "ended" }
        assertEquals("hangup", world.call(world.bob, callId).getString("end_reason"))
        bob.close()

        // alice's screen closes on the socket's call:state push for her call.
        EventListener(Channel<Unit>(Channel.CONFLATED), 0).handleEvent(null, "call:state", JSONObject().put("call_id", callId).put("state", "ended"))
        // Polls until alice's screen reacts to the ended state and calls its onEnd.
        alice.waitFor("alice's screen closed") { aliceEnded }
        alice.close()
    }

    @Test fun bobDeclines() {
        val (alice, callId) = aliceCalls {}
        // Only the server's call record matters from here on, so alice's screen is closed early.
        alice.close()

        world.signIn(world.bob)
        var bobEnded = false
        val bob = ScreenDriver { CallScreen(world.chatId, "alice", connecting = false, callId = callId, onEnd = { bobEnded = true }) }
        bob.click("Отклонить")
        assertTrue(bobEnded)
        // Read with alice's token: the caller's view of the call ends as well.
        bob.waitFor("the call ended") { world.call(world.alice, callId).getString("state") == "ended" }
        assertEquals("declined", world.call(world.alice, callId).getString("end_reason"))
        bob.close()
    }
}
