package app.calls

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ActivityScenario
import app.chat.IncomingCallPoller
import app.chat.Screen
import app.chat2.SessionStore
import app.ui.screens.CallScreen
import app.ui.screens.CallsRepository
import chat.onyx.app.MainActivity
import java.time.Duration
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J29: a call alice starts rings on bob's app (the poller, woken by the socket's signal), not on hers or after it ended on his. */
@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {
    private val world = CallWorld()
    private val screen = mutableStateOf(Screen.CHATS)
    private val chatId = mutableStateOf("")
    private val peer = mutableStateOf("")
    private val callId = mutableStateOf("")
    private val incoming = mutableStateOf(false)

    @After fun stop() = world.server.shutdown()

    /** Runs the poller until it has handled two wake-up signals (a rendezvous channel hands over one at a time). */
    private fun poll() = runBlocking {
        val signal = Channel<Unit>()
        val poller = launch { IncomingCallPoller(signal, screen, chatId, peer, callId, incoming).invoke() }
        signal.send(Unit)
        signal.send(Unit)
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
        SessionStore.prefs!!.edit().putString("last_ended_call", id).commit()
        poll()
        assertEquals(Screen.CHATS, screen.value)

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
        screen.value = Screen.CALL
        val bob = ScreenDriver { CallScreen(world.chatId, "alice", connecting = false, callId = id, onEnd = { screen.value = Screen.CHATS }) }
        // The server applies the end a while after the decline and meanwhile still reports the call ringing.
        world.server.endDelayMs = 2000
        bob.click("Отклонить")
        assertEquals("ringing", world.activeCall(world.bob)!!.getString("state"))
        poll()
        assertEquals(Screen.CHATS, screen.value)
        bob.waitFor("the call ended") { world.call(world.bob, id).getString("state") == "ended" }
        bob.close()
    }

    @Test fun ringsInTheRunningApp() {
        world.signIn(world.bob)
        val app = ActivityScenario.launch(MainActivity::class.java)
        runBlocking { CallsRepository.start(world.token(world.alice), world.chatId) }
        var shown: Screen? = null
        val end = System.currentTimeMillis() + 20_000
        while (shown != Screen.CALL && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
            app.onActivity { shown = it.appState.screen.value }
        }
        assertEquals(Screen.CALL, shown)
        app.close()
    }
}
