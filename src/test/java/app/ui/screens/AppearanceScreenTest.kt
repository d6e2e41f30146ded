/*
 * Checks that Appearance settings survive a restart. The test launches MainActivity against a
 * StubServer and routes it to Screen.APPEARANCE by setting appState. It taps a font option and a
 * switch and checks ThemeState. Then it resets ThemeState in memory and launches again to see the
 * saved values loaded back.
 */
package app.ui.screens

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.chat.Screen
import app.chat2.SessionStore
import app.theme.FontFamilyChoice
import app.theme.ThemeState
import chat.onyx.app.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** J31 through the Appearance screen as the router shows it: a font and a switch changed there come back at the next start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class AppearanceScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val server = StubServer()
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before fun pointAppAtStandIn() {
        val base = server.start()
        SessionStore.prefs = null
        SessionStore.init(app)
        SessionStore.prefs!!.edit().putString("server", base).putBoolean("server_fallback", false).putString("media_cdn", "").commit()
        SessionStore.selectServer()
    }

    /**
     * The sleep and the final idle let pending main-thread work finish after the scenario and
     * server stop.
     */
    @After fun stop() {
        scenario?.close()
        server.shutdown()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Runs posted main-looper tasks on every poll, so launches and state updates take effect while
     * waiting.
     */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    private fun openAppearance() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Sets the screen directly instead of navigating through the UI.
        scenario!!.onActivity { it.appState.screen.value = Screen.APPEARANCE }
        waitFor { compose.onAllNodesWithText("Оформление").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun tap(text: String) {
        // Scrolls the list until the item exists as a node, then clicks it.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
        compose.onNodeWithText(text).performClick()
    }

    @Test fun settingsChangedOnTheScreenAreLoadedAtTheNextStart() {
        openAppearance()
        tap("С засечками")
        tap("Показывать время")
        assertEquals(FontFamilyChoice.SERIF, ThemeState.font.value)
        assertEquals(false, ThemeState.showTime.value)

        // A new process: the defaults in memory, then the app starts again and loads the theme.
        scenario!!.close()
        // Setting the in-memory defaults means only a reload at the next launch can bring back
        // SERIF and the switched-off time.
        ThemeState.font.value = FontFamilyChoice.SANS
        ThemeState.showTime.value = true
        openAppearance()
        waitFor { ThemeState.font.value == FontFamilyChoice.SERIF && !ThemeState.showTime.value }
    }
}
