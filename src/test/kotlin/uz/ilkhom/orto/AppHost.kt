/*
 * Launches MainActivity under Robolectric, runs it for a set number of seconds, then writes what
 * the screen shows as a text list and as a PNG. The run loop advances the Compose test clock 100
 * ms per pass and sleeps 20 ms of real time, so the app's own timers and its network work both
 * move forward. The semantics walk and the bitmap capture run only after that deadline. The
 * scenario is closed last, so the activity's window is still alive while it is drawn.
 */
package uz.ilkhom.orto

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uz.ilkhom.orto.support.UiTest
import java.io.File

/**
 * Not a test: the Android host for README's start command. Starts OrtoApp and MainActivity under
 * Robolectric against the backend (orto.baseUrl, else the in-process stand-in), lets the app run
 * for orto.runSeconds (default 5) and writes what the screen shows to target/app-screen.png and
 * target/app-screen.txt.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost : UiTest() {
    @Test
    fun run() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // With the default of 5 seconds the deadline is now plus 5000 ms. A non-numeric
        // orto.runSeconds makes toLong throw before the app runs.
        val until = System.currentTimeMillis() + (System.getProperty("orto.runSeconds") ?: "5").toLong() * 1000
        while (System.currentTimeMillis() < until) {
            compose.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
        val out = File(System.getProperty("orto.out") ?: "target").apply { mkdirs() }
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            // Texts are collected depth-first, in tree order, from the unmerged tree. Editable
            // text is wrapped in brackets so field contents can be told apart from labels; a field
            // holding 998 is written as [998].
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
            node.children.forEach(::walk)
        }
        walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        File(out, "app-screen.txt").writeText(texts.joinToString("\n") + "\n")
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // The bitmap takes the decor view's size at that moment, so the capture runs inside
            // onActivity, on the main thread, while the activity exists.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File(out, "app-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screen written to ${out.absolutePath}/app-screen.png and app-screen.txt:\n" + texts.joinToString("\n"))
        scenario.close()
    }
}
