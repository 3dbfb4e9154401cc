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
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** What the auth journeys share: typing into a labelled field, the top bar's back, raw calls. */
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

    /** A call made from another phone (another X-Device-Model) than the app's. */
    protected fun post(path: String, json: String): String {
        val request = HttpRequest.newBuilder(URI.create(backend.baseUrl + path))
            .header("Content-Type", "application/json").header("X-Device-Model", "another-phone")
            .POST(HttpRequest.BodyPublishers.ofString(json)).build()
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()
    }
}
