/*
 * Starts and ends one call from alice on the shared CallWorld, so each user has one ended call in
 * history. It then renders CallsScreen for alice and for bob through ScreenDriver. For alice it
 * checks the outgoing history line and that tapping the call button reports the chat id with bob's
 * name. For bob it checks alice's name and the incoming line. Each expected line is built from the
 * server's started_at through TimeFormat.formatTimestamp, as the screen formats it.
 */
package app.calls

import app.ui.screens.CallsRepository
import app.ui.screens.CallsScreen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J27: the calls tab lists the chats to call and both users' recent calls; a tap on a chat starts a call to it. */
@RunWith(RobolectricTestRunner::class)
class CallsTabTest {
    private val world = CallWorld()

    @After fun stop() = world.server.shutdown()

    @Test fun chatsAndHistory() {
        // A call alice made and then cancelled.
        world.signIn(world.alice)
        val callId = runBlocking { CallsRepository.start(world.token(world.alice), world.chatId) }.id
        CallsRepository.end(world.token(world.alice), world.chatId)
        // The end does not take effect at once, so the loop polls the call every 20 ms until its
        // state is ended. After 5 seconds it gives up, and the assertions below fail instead of
        // hanging.
        val end = System.currentTimeMillis() + 5_000
        while (world.call(world.alice, callId).getString("state") != "ended" && System.currentTimeMillis() < end) Thread.sleep(20)

        var called: Pair<String, String>? = null
        val alice = ScreenDriver { CallsScreen(onCall = { id, name -> called = id to name }, onOpenChats = {}, onOpenProfile = {}) }
        alice.waitFor("the recent calls") { alice.shows("Недавние звонки") }
        assertTrue(alice.shows("Исходящий · " + app.chat2.TimeFormat.formatTimestamp(world.history(world.alice).getJSONObject(0).getString("started_at"))))
        alice.click("Позвонить")
        assertEquals(world.chatId to "bob", called)
        alice.close()

        world.signIn(world.bob)
        val bob = ScreenDriver { CallsScreen(onCall = { _, _ -> }, onOpenChats = {}, onOpenProfile = {}) }
        bob.waitFor("bob's recent calls") { bob.shows("Недавние звонки") }
        assertTrue(bob.shows("alice"))
        assertTrue(bob.shows("Входящий · " + app.chat2.TimeFormat.formatTimestamp(world.history(world.bob).getJSONObject(0).getString("started_at"))))
        bob.close()
    }
}
