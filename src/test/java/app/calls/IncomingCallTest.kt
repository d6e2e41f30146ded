/*
 * Covers bob's incoming call from three entry points: IncomingCallPoller run directly against five
 * MutableState holders, CallScreen's decline button, and OnyxService's notification opening
 * MainActivity. The poller writes the screen, chat id, peer, call id and incoming flag, and the
 * tests read those holders to see whether a ring happened. Calls are always started with alice's
 * token, while the signed-in user decides which side the app plays. PhoenixSocket is an object
 * whose state outlives each test, so stop clears its topics and disconnects before shutting the
 * server down.
 */
package app.calls

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.chat.IncomingCallPoller
import app.chat.Screen
import app.chat2.PhoenixSocket
import app.chat2.SessionStore
import app.ui.screens.CallScreen
import app.ui.screens.CallsRepository
import chat.onyx.app.MainActivity
import chat.onyx.app.OnyxService
import java.time.Duration
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J29: a call alice starts rings on bob's app (the poller, woken by the socket's signal, or a tap on the service's notification), not on hers or after it ended on his. */
@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val world = CallWorld()
    private val screen = mutableStateOf(Screen.CHATS)
    private val chatId = mutableStateOf("")
    private val peer = mutableStateOf("")
    private val callId = mutableStateOf("")
    private val incoming = mutableStateOf(false)

    @After fun stop() {
        // Both steps run inside PhoenixSocket's monitor, so other code that synchronizes on it
        // sees them as one.
        synchronized(PhoenixSocket) { PhoenixSocket.topics.clear(); PhoenixSocket.disconnect() }
        world.server.shutdown()
    }

    /** Runs the poller until it has handled two wake-up signals (a rendezvous channel hands over one at a time). */
    private fun poll() = runBlocking {
        // The launched poller shares runBlocking's single thread, so it only runs while a send is
        // suspended waiting for it to receive.
        val signal = Channel<Unit>()
        val poller = launch { IncomingCallPoller(signal, screen, chatId, peer, callId, incoming).invoke() }
        signal.send(Unit)
        signal.send(Unit)
        // runBlocking waits for its children, so without this cancel the poller would keep poll
        // from ever returning.
        poller.cancel()
    }

    @Test fun ringsOnlyForTheCallee() {
        world.signIn(world.alice)
        val id = runBlocking { CallsRepository.start(world.token(world.alice), world.chatId) }.id

        // alice's own call does not ring on her app.
        poll()
        assertEquals(Screen.CHATS, screen.value)

        // bob's app skips the call it last ended.
        world.signIn(world.bob)
        // commit writes synchronously, so the key is already stored when the poller reads it.
        SessionStore.prefs!!.edit().putString("last_ended_call", id).commit()
        poll()
        assertEquals(Screen.CHATS, screen.value)

        // With the key removed, the same call now rings, which shows the earlier skip came from
        // that key alone.
        SessionStore.prefs!!.edit().remove("last_ended_call").commit()
        poll()
        assertEquals(Screen.CALL, screen.value)
        assertEquals(world.chatId, chatId.value)
        assertEquals("alice", peer.value)
        assertEquals(id, callId.value)
        assertEquals(true, incoming.value)
    }

    @Test fun aDeclinedCallDoesNotRingAgain() {
        val id = runBlocking { CallsRepository.start(world.token(world.alice), world.chatId) }.id
        world.signIn(world.bob)
        // Starting from CALL lets the CHATS value below come only from onEnd, and it must stay
        // CHATS through the poll.
        screen.value = Screen.CALL
        val bob = ScreenDriver { CallScreen(world.chatId, "alice", connecting = false, callId = id, onEnd = { screen.value = Screen.CHATS }) }
        // The server applies the end a while after the decline and meanwhile still reports the call ringing.
        world.server.endDelayMs = 2000
        bob.click("Отклонить")
        // This check confirms the poll below sees a ringing call, so staying on CHATS means the
        // declined call was skipped.
        assertEquals("ringing", world.activeCall(world.bob)!!.getString("state"))
        poll()
        assertEquals(Screen.CHATS, screen.value)
        // Waiting out the delayed end leaves the call ended on the server before the driver
        // closes.
        bob.waitFor("the call ended") { world.call(world.bob, id).getString("state") == "ended" }
        bob.close()
    }

    /**
     * Each check first idles Robolectric's main looper so work posted from other threads runs, for
     * up to 20 seconds.
     */
    private fun idleUntil(condition: () -> Boolean) = compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /** bob's app is closed with its service running; alice calls, and bob taps the notification the service posts. */
    private fun tapTheCallNotification(): Pair<ActivityScenario<MainActivity>, String> {
        world.signIn(world.bob)
        // startCommand passes flags 0 and start id 1, as the system would when starting the
        // service.
        val service = Robolectric.buildService(OnyxService::class.java).create().startCommand(0, 1)
        // The service hears call:ring on the user's socket topic.
        idleUntil { "user:" + SessionStore.getUserId() in PhoenixSocket.joinedTopics }
        val id = runBlocking { CallsRepository.start(world.token(world.alice), world.chatId) }.id
        val nm = shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java))
        idleUntil { nm.allNotifications.any { it.channelId == "onyx_calls" } }
        // The service is destroyed before the activity opens, so the activity starts from the
        // notification's intent alone.
        service.destroy()
        // savedIntent is the Intent inside the notification's PendingIntent, that is, what a tap
        // would launch.
        val app = ActivityScenario.launch<MainActivity>(shadowOf(nm.allNotifications.first { it.channelId == "onyx_calls" }.contentIntent).savedIntent)
        idleUntil { compose.onAllNodesWithText("Принять").fetchSemanticsNodes().isNotEmpty() }
        return app to id
    }

    @Test fun acceptedFromTheNotificationTheCallIsJoined() {
        val (app, id) = tapTheCallNotification()
        compose.onNodeWithContentDescription("Принять").performClick()
        idleUntil { compose.onAllNodesWithContentDescription("Завершить").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("active", world.call(world.bob, id).getString("state"))
        app.close()
    }

    @Test fun declinedFromTheNotificationTheCallEndsAndDoesNotRingAgain() {
        val (app, id) = tapTheCallNotification()
        compose.onNodeWithContentDescription("Отклонить").performClick()
        // A decline must end the call with reason declined, remember the call id as
        // last_ended_call, and leave the app on the chat list.
        idleUntil { world.call(world.bob, id).getString("state") == "ended" }
        assertEquals("declined", world.call(world.bob, id).getString("end_reason"))
        assertEquals(id, SessionStore.prefs!!.getString("last_ended_call", null))
        var shown: Screen? = null
        app.onActivity { shown = it.appState.screen.value }
        assertEquals(Screen.CHATS, shown)
        app.close()
    }

    @Test fun ringsInTheRunningApp() {
        world.signIn(world.bob)
        val app = ActivityScenario.launch(MainActivity::class.java)
        runBlocking { CallsRepository.start(world.token(world.alice), world.chatId) }
        var shown: Screen? = null
        val end = System.currentTimeMillis() + 20_000
        // Each round idles the main looper by 200 ms of virtual time and sleeps 50 ms of real
        // time, so network threads can answer. It stops once the screen is CALL or after 20
        // seconds.
        while (shown != Screen.CALL && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
            app.onActivity { shown = it.appState.screen.value }
        }
        assertEquals(Screen.CALL, shown)
        app.close()
    }
}
