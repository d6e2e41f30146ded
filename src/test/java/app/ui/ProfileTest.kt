/*
 * Each test logs bob in through the API and stores the session with SessionStore.set before
 * MainActivity launches. It then waits for the chat list and sets appState.screen to PROFILE
 * directly. From the profile the tests reach diagnostics, the PIN lock, log out and the history
 * export. tearDown clears PhoenixSocket under its lock, closes the activity and shuts the server
 * down. It then sleeps and idles the main looper so late callbacks run before the next test
 * starts.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.chat.Screen
import app.chat2.OnyxApiClient
import app.chat2.PhoenixSocket
import app.chat2.SessionStore
import chat.onyx.app.MainActivity
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The profile screen from the app's start with a stored session (J30, J8 PIN, J7 log out, J32 backup entry). */
@RunWith(RobolectricTestRunner::class)
// Robolectric's default screen: on a larger one (w411dp-h891dp, w411dp-h1000dp) the AlertDialogs in
// MainActivity never let Compose get idle.
class ProfileTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val server = StubServer()
    private val app: Context = ApplicationProvider.getApplicationContext()
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before fun logInAndStart() {
        val base = server.start()
        server.createUser("bob", "password1")
        SessionStore.prefs = null
        SessionStore.init(app)
        SessionStore.prefs!!.edit().putString("server", base).putBoolean("server_fallback", false).putString("media_cdn", "").commit()
        SessionStore.selectServer()
        SessionStore.set(OnyxApiClient.login(base, "bob", "password1"))
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor { screen() == Screen.CHATS }
        // What the chat list's profile button does (navigate(Screen.PROFILE)).
        scenario!!.onActivity { it.appState.screen.value = Screen.PROFILE }
        // The profile heading must be on screen before any test starts clicking.
        compose.onNodeWithText("Профиль").assertExists()
    }

    @After fun tearDown() {
        synchronized(PhoenixSocket) { PhoenixSocket.topics.clear(); PhoenixSocket.disconnect() }
        scenario?.close()
        server.shutdown()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    private fun screen(): Screen {
        var screen: Screen? = null
        scenario!!.onActivity { screen = it.appState.screen.value }
        return screen!!
    }

    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    @Test fun profileShowsTheUserAndLeadsToItsScreens() {
        assertTrue(compose.onAllNodesWithText("bob").fetchSemanticsNodes().isNotEmpty())
        compose.onNodeWithText("Диагностика").performScrollTo().performClick()
        waitFor { screen() == Screen.DIAGNOSTICS }
    }

    @Test fun pinSetInProfileIsAskedForAndCanBeDisabled() {
        // The first toggleable node is taken as the lock switch, and the first text field as the
        // PIN input.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("2580")
        compose.onNodeWithText("Включить").performClick()
        assertTrue(SessionStore.isLockEnabled())
        // The stored hash must equal hashPin of the PIN typed.
        assertEquals(SessionStore.hashPin("2580"), SessionStore.prefs!!.getString("pin_hash", null))

        // Stopped and resumed: the lock screen asks for the PIN, and the right one unlocks.
        scenario!!.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        waitFor { screen() == Screen.LOCK }
        compose.onNodeWithText("Введите PIN-код для входа").assertExists()
        // (The keypad itself is AppLockTest's.) Unlocked, back to the profile to turn the lock off.
        scenario!!.onActivity { it.appState.screen.value = Screen.PROFILE }
        // The same first toggle turns the lock off. A second stop and resume must then leave the
        // profile in place.
        compose.onAllNodes(isToggleable())[0].performClick()
        assertFalse(SessionStore.isLockEnabled())
        scenario!!.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        // waitForIdle lets any navigation triggered by the resume run before the screen is read.
        compose.waitForIdle()
        assertEquals(Screen.PROFILE, screen())
    }

    @Test fun logOutFromProfileReturnsToLogin() {
        compose.onNodeWithText("Выйти").performScrollTo().performClick()
        waitFor { screen() == Screen.LOGIN }
        compose.onNodeWithText("Войти").assertExists()
        assertNull(SessionStore.getToken())
    }

    @Test fun exportEntryWritesTheBackupFile() {
        compose.onNodeWithText("Экспорт истории").performScrollTo().performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("correct horse")
        // The export click should start a create-document picker, which the code below answers.
        compose.onNodeWithText("Экспорт").performClick()
        // The system's create-document picker is the host's part: answer it with a document.
        val file = File(app.cacheDir, "onyx-backup.json")
        val document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Aonyx-backup.json")
        // Registering the document's URI sends whatever the app writes to it into the cache file.
        shadowOf(app.contentResolver).registerOutputStream(document, file.outputStream())
        scenario!!.onActivity {
            val picked = shadowOf(it).nextStartedActivityForResult
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, picked.intent.action)
            assertEquals("onyx-backup.json", picked.intent.getStringExtra(Intent.EXTRA_TITLE))
            // The result is RESULT_OK with the document URI, as the picker would return once the
            // user chose a location.
            shadowOf(it).receiveResult(picked.intent, Activity.RESULT_OK, Intent().setData(document))
        }
        // bob has no chats, so the export reports zero messages saved.
        waitFor { compose.onAllNodesWithText("Сохранено сообщений: 0").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("onyx-backup-v1", JSONObject(file.readText()).getString("format"))
    }
}
