/*
 * Base for tests that start MainActivity through ActivityScenario and act on its Compose tree;
 * launch must come before any wait or click, and closeActivity closes the scenario after each
 * test. Lookups use the unmerged tree to find text, while click acts on the merged tree.
 */
package uz.ilkhom.orto.support

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Rule
import org.robolectric.annotation.GraphicsMode
import uz.ilkhom.orto.MainActivity
import uz.ilkhom.orto.ui.i18n.AppLanguage
import uz.ilkhom.orto.ui.i18n.Strings
import uz.ilkhom.orto.ui.i18n.stringsFor

/** Runs MainActivity as a person starts it (OrtoApp, Koin, MainActivity) against the stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class UiTest : AppTest() {
    /**
     * An empty compose rule, because each test launches the activity itself through launch.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The app starts in Uzbek. */
    protected val uz: Strings = stringsFor(AppLanguage.UZ)
    private var scenario: ActivityScenario<MainActivity>? = null

    protected fun launch(intent: android.content.Intent? = null) {
        scenario = if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch(intent)
    }

    @After
    fun closeActivity() {
        scenario?.close()
    }

    /**
     * Waits until at least one node shows the text, then returns the first; it times out after 15
     * s by default.
     */
    protected fun waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 15_000): SemanticsNodeInteraction {
        compose.waitUntil(timeoutMillis) {
            compose.onAllNodesWithText(text, substring = substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
        return compose.onAllNodesWithText(text, substring = substring, useUnmergedTree = true)[0]
    }

    /**
     * Checked once, with no waiting; callers wrap it in waitUntil when the text takes time to go.
     */
    protected fun hasNoText(text: String) =
        compose.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isEmpty()

    protected fun waitUntil(condition: () -> Boolean) = compose.waitUntil(15_000, condition)

    /** Clicks the first node (merged, so the clickable parent) that shows [text]. */
    protected fun click(text: String) {
        waitForText(text)
        compose.onAllNodesWithText(text)[0].performClick()
    }
}
