// Stand-in for the device's launcher: the README's start command. Runs under Robolectric (the
// app's host here), launches MainActivity, prints the texts on the first screen and writes a PNG
// screenshot of it.
package stubs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test fun start() {
        val main = try {
            @Suppress("UNCHECKED_CAST")
            Class.forName("chat.onyx.app.MainActivity") as Class<out Activity>
        } catch (e: ClassNotFoundException) {
            println("StartApp: MainActivity is not in the build yet (see held-out.txt)")
            return
        }
        val activity = Robolectric.buildActivity(main).setup().get()
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        val root = activity.window.decorView
        println("StartApp: first screen texts:")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start-screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("StartApp: screenshot written to ${out.absolutePath}")
    }

    private fun printTexts(v: View) {
        if (v is TextView && v.text.isNotBlank()) println("  " + v.text)
        if (v is ViewGroup) for (i in 0 until v.childCount) printTexts(v.getChildAt(i))
    }
}
