// Stand-in for the device's launcher: the README's start command. Runs under Robolectric (the
// app's host here): starts the stand-in server in-process, points the app's server setting at it,
// launches MainActivity, prints the texts on the first screen and writes a PNG screenshot of it.
package stubs

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.chat2.SessionStore
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer
import java.io.File

/**
 * Every run lays the first screen out at 393 by 851 dp, from the Config qualifiers, whatever size
 * a device's display would have.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp")
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        val main = try {
            @Suppress("UNCHECKED_CAST")
            Class.forName("chat.onyx.app.MainActivity") as Class<out Activity>
        } catch (e: ClassNotFoundException) {
            // Unlike a launcher, a build without MainActivity ends the run here with this note and
            // no failure.
            println("StartApp: MainActivity is not in the build")
            return
        }
        val server = StubServer()
        val base = server.start()
        server.createOwner("owner", "secret123")
        println("StartApp: stand-in server at $base (owner/secret123, invite code ${server.createInvite()})")
        try {
            // The app's saved server setting, written before MainActivity starts.
            SessionStore.init(ApplicationProvider.getApplicationContext<Context>())
            // A launcher never writes the app's preferences. Here the server setting is put there
            // before launch, with commit rather than apply, so the write has finished first.
            SessionStore.prefs!!.edit().putString("server", base).putBoolean("server_fallback", false)
                .putString("media_cdn", base).commit()
            ActivityScenario.launch(main).use { scenario ->
                compose.waitForIdle()
                println("StartApp: first screen texts:")
                printTexts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
                val out = File("target/start-screen.png")
                scenario.onActivity { activity ->
                    val root = activity.window.decorView
                    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                    root.draw(Canvas(bitmap))
                    out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }
                println("StartApp: screenshot written to ${out.absolutePath}")
            }
        } finally {
            server.shutdown()
        }
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.isNotBlank()) println("  " + it.text) }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.isNotBlank()) println("  [" + it.text + "]") }
        node.children.forEach { printTexts(it) }
    }
}
