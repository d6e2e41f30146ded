package app.ui.screens

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.chat2.SessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * J8: a PIN set as Profile sets it (SessionStore.setPin) is asked for by LockScreen; the right PIN
 * unlocks, five wrong ones in a row lock the keypad for 30 s. app.chat2 is instrumented so
 * SessionStore's clock is Robolectric's, which the test advances.
 */
@RunWith(RobolectricTestRunner::class)
// A phone-sized screen, so the whole keypad is on screen.
@Config(qualifiers = "w411dp-h891dp", instrumentedPackages = ["app.chat2", "androidx.loader.content"])
class AppLockTest {
    @get:Rule val compose = createEmptyComposeRule()

    private var unlocked = 0

    private fun lockScreen() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        SessionStore.prefs = null
        SessionStore.init(activity)
        SessionStore.setPin("2580")
        activity.setContent { LockScreen(onUnlocked = { unlocked++ }) }
        compose.waitForIdle()
        compose.onNodeWithText("Введите PIN-код для входа").assertExists()
    }

    private fun enter(pin: String) {
        pin.forEach { compose.onNodeWithText(it.toString()).performClick() }
        compose.waitForIdle()
    }

    @Test fun rightPinUnlocks() {
        lockScreen()
        enter("2580")
        assertEquals(1, unlocked)
    }

    @Test fun fiveWrongPinsLockForThirtySeconds() {
        lockScreen()
        repeat(4) { enter("1111") }
        compose.onNodeWithText("Неверный PIN · попробуйте снова").assertExists()
        assertFalse(SessionStore.isPinLocked())
        enter("1111")
        assertTrue(SessionStore.isPinLocked())
        compose.onNodeWithText("Слишком много попыток · подождите 30 сек").assertExists()

        // While locked even the right PIN is ignored.
        enter("2580")
        assertEquals(0, unlocked)

        ShadowSystemClock.advanceBy(Duration.ofSeconds(29))
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("Слишком много попыток · подождите 1 сек").assertExists()

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("Введите PIN-код для входа").assertExists()
        assertFalse(SessionStore.isPinLocked())
        enter("2580")
        assertEquals(1, unlocked)
    }
}
