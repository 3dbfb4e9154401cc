package uz.ilkhom.orto.auth

import android.content.Intent
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uz.ilkhom.orto.support.UiTest

/** What the auth journeys share: typing into a labelled field, the top bar's back. */
abstract class AuthUiTest : UiTest() {
    protected val home get() = uz.homeCategories.uppercase()

    protected fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    /** The code field is the last text field of the auth screens. */
    protected fun typeCode(code: String) = compose.onAllNodes(hasSetTextAction()).onLast().performTextInput(code)

    /** Scrolled into view first: a tap outside the window does not land. */
    protected fun clickButton(text: String) {
        waitForText(text)
        compose.onNode(hasClickAction() and hasText(text)).apply { runCatching { performScrollTo() } }.performClick()
    }

    protected fun topBarBack(title: String) =
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(title)))[0].performClick()

    protected fun signIn(phone: String, password: String) {
        waitForText(uz.authWelcomeBack)
        type(uz.authPhone, phone)
        type(uz.authPassword, password)
        clickButton(uz.authSignIn)
    }

    protected fun nextStartedActivity(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    protected fun count(path: String) = backend.requests().count { it.path.endsWith(path) }
}
