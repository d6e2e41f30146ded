/*
 * Each test here drives a ChatScreen through ChatScreenDriver: it opens the screen as one user,
 * acts through the semantics tree, then waits until the stub server's API and the shown texts
 * agree. Server state is read back as either user with serverMessages and status, and direct
 * OnyxApiClient calls play the peer's side without a second screen. become swaps the global key
 * store and session, so it has to run before any encrypt or decrypt meant for that user.
 * ThemeState is process-wide, so the wallpaper test puts it back itself.
 */
package app.ui.screens

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.net.Uri
import android.os.SystemClock
import app.chat2.EndToEndCrypto
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import app.chat2.OnyxApiClient
import app.chat2.PhoenixSocket
import app.chat2.SessionStore
import app.theme.WallpaperStyle
import app.theme.ThemeState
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
import java.io.ByteArrayInputStream
import java.time.Duration

/**
 * The chat screen (J11-J17) against the stand-in server: alice and bob share a chat, each with
 * their own key store; the screen is driven through its semantics (text, clicks, text input).
 */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest : ChatScreenDriver() {
    // ── Jobs ───────────────────────────────────────────────────────

    @Test fun sentAndRepliedTextReachesThePeerDecrypted() {
        // open returns only once the composer placeholder shows, so the peer key is loaded before
        // anything is sent.
        open("alice", "bob")
        assertEquals(chatId, MainActivity.currentChatId)
        send("привет, bob")
        waitFor("the sent message") { serverMessages("alice").length() == 1 && texts().contains("привет, bob") }
        val first = serverMessages("alice").getJSONObject(0)
        // The server holds only the sealed form: the plain words must not appear in the stored
        // ciphertext.
        assertTrue(!first.optString("ciphertext").contains("привет"))
        // Tapping the bubble and then the reply label makes the next send a reply, which the
        // server stores with reply_to_id set to the first message's id.
        click("привет, bob")
        click("Ответить")
        send("это ответ")
        waitFor("the reply") { serverMessages("alice").length() == 2 }
        assertEquals(first.optString("id"), serverMessages("alice").getJSONObject(1).optString("reply_to_id"))
        // The owner's copy opens with the owner's key only.
        val ownerCopy = api("owner", "GET", "/api/owner/chats/$chatId/messages").getJSONArray("messages").getJSONObject(0)
        // become switches EndToEndCrypto to the owner's key store, so decrypt uses the owner's key
        // on owner_envelope.
        become("owner")
        assertEquals("привет, bob", JSONObject(EndToEndCrypto.decrypt(ownerCopy.optString("owner_envelope"))!!).optString("text"))

        open("bob", "alice")
        // Bob's screen shows the reply with a quote line built from an arrow, the sender's name, a
        // colon and the quoted text.
        waitFor("alice's texts at bob") { texts().containsAll(listOf("привет, bob", "это ответ", "↩ alice: привет, bob")) }
    }

    @Test fun reactionAndDeletionReachTheServerAndShow() {
        open("alice", "bob")
        send("реакция сюда")
        waitFor("the message") { texts().contains("реакция сюда") }
        click("реакция сюда")
        click("👍")
        // The reaction is read back as bob, so it must reach the peer's view of the chat; the
        // screen label joins the emoji and the count 1.
        waitFor("the reaction") { serverMessages("bob").getJSONObject(0).getJSONArray("reactions").length() == 1 && texts().contains("👍 1") }
        click("реакция сюда")
        click("Удалить")
        // Deletion must empty bob's server list as well as drop the bubble from alice's screen.
        waitFor("the deletion") { serverMessages("bob").length() == 0 && !texts().contains("реакция сюда") }
    }

    @Test fun shownMessageIsReadAndDelivered() {
        become("bob")
        val keyAlice = api("bob", "GET", "/api/chats/$chatId/peer-keys").optString("identity_key")
        // Bob seals the message with alice's identity key from peer-keys and sends it straight
        // through the API, before alice's screen exists.
        val sent = OnyxApiClient.sendTextMessage(base, token("bob"), chatId, EndToEndCrypto.encrypt(keyAlice, """{"t":"text","text":"прочти"}""")!!, null, null)
        val id = sent.getJSONObject("message").optString("id")
        open("alice", "bob")
        // Merely showing the message must send a read receipt, which bob's status reports as
        // peer_last_read_id.
        waitFor("the read receipt") { texts().contains("прочти") && status("bob").optString("peer_last_read_id") == id }
        assertEquals(id, status("bob").optString("peer_last_delivered_id"))
    }

    @Test fun typingNoticeReachesThePeer() {
        open("alice", "bob")
        type("печатаю")
        // Typing without sending is enough to set the peer's typing flag.
        waitFor("bob sees alice typing") { status("bob").optBoolean("typing") }
    }

    @Test fun timerSettingChangesTheChatOnTheServer() {
        open("alice", "bob")
        click("⏱ выкл")
        click("1 час")
        // The one-hour choice is stored on the server as 3600 seconds.
        waitFor("disappearing_ttl") { status("alice").optInt("disappearing_ttl") == 3600 }
        waitFor("the timer label") { texts().contains("⏱ 1 час") }
    }

    @Test fun messagePushedOnTheSocketAppearsBeforeTheNextPoll() {
        open("alice", "bob")
        // The first refresh is done; the poll's next one comes 4 s (main-looper time) later.
        val start = SystemClock.uptimeMillis()
        // Steps of 5 ms keep each idle short, so the uptime measured below stays close to when the
        // push actually showed.
        waitFor("the socket join", step = 5) { synchronized(PhoenixSocket) { "chat:$chatId" in PhoenixSocket.joinedTopics } }
        Thread.sleep(300)
        become("bob")
        val keyAlice = api("bob", "GET", "/api/chats/$chatId/peer-keys").optString("identity_key")
        OnyxApiClient.sendTextMessage(base, token("bob"), chatId, EndToEndCrypto.encrypt(keyAlice, """{"t":"text","text":"живое"}""")!!, null, null)
        // become changed the global key store to bob's; alice's must be back before the screen
        // decrypts the pushed message.
        become("alice")
        waitFor("the pushed message", step = 5) { texts().contains("живое") }
        // Uptime advances with each idle, so a message that only came with the next poll would
        // arrive at least 4000 ms after start.
        assertTrue("shown through the socket, not the 4 s poll", SystemClock.uptimeMillis() - start < 4000)
        assertNotNull(PhoenixSocket.socket)
    }

    @Test fun emojiAloneIsShownLargeOnTheChosenWallpaper() {
        val wallpaper = Uri.parse("content://wallpaper.test/w.png")
        var read = false
        // The flag is set on the first read, whatever the bytes, which shows the wallpaper is
        // loaded through the content resolver.
        shadowOf(context.contentResolver).registerInputStream(wallpaper, object : ByteArrayInputStream(ByteArray(8)) {
            override fun read(b: ByteArray, off: Int, len: Int) = super.read(b, off, len).also { read = true }
        })
        ThemeState.backgroundStyle.value = WallpaperStyle.PHOTO
        ThemeState.wallpaperUri.value = wallpaper.toString()
        // Lite mode keeps the emoji still: under Robolectric an endless animation never lets the looper idle.
        ThemeState.lite.value = true
        try {
            open("alice", "bob")
            waitFor("the wallpaper read") { read }
            send("🔥")
            send("ok 🔥")
            waitFor("both messages") { texts().containsAll(listOf("🔥", "ok 🔥")) }
            // GetTextLayoutResult fills the list with the node's text layout; its first entry
            // carries the style the text was drawn with.
            fun fontSize(text: String) = ArrayList<TextLayoutResult>().also {
                nodes().first { n -> n.text() == text }.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(it)
            }[0].layoutInput.style.fontSize.value
            // An emoji sent alone is drawn at 40 sp, while the same emoji inside other text stays
            // at 14 sp.
            assertEquals(40f, fontSize("🔥"))
            assertEquals(14f, fontSize("ok 🔥"))
        } finally {
            // The finally block destroys the screen and restores the shared ThemeState even when
            // an assert fails; screen is set to null so tearDown does not destroy it a second
            // time.
            screen?.pause()?.stop()?.destroy()
            screen = null
            ThemeState.backgroundStyle.value = WallpaperStyle.THEME
            ThemeState.wallpaperUri.value = null
            ThemeState.lite.value = false
        }
    }
}
