/*
 * Exercises sign-in: a known device, a device that needs a code, a phone not linked to the
 * Telegram bot, and the form's own checks. accountMadeOnAnotherPhone registers through raw API
 * posts, so the app's device has never verified that account and sign-in asks for a code. Outgoing
 * intents are read from Robolectric's record of started activities. The package manager is given a
 * browser to test the web fallback.
 */
package uz.ilkhom.orto.auth

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uz.ilkhom.orto.data.remote.ApiConstants
import uz.ilkhom.orto.data.repository.AuthRepository
import uz.ilkhom.orto.support.TestBackend
import java.time.Duration

/** Job 2: sign in from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInJourneyTest : AuthUiTest() {
    @Test
    fun aKnownPhoneAndPasswordReachMain() {
        val phone = signUp()
        runBlocking { koin<AuthRepository>().logout() }
        launch()
        signIn(phone, "secret12")
        waitForText(home)
    }

    @Test
    fun aDeviceTheAccountHasNotVerifiedSignsInWithTheCode() {
        val phone = accountMadeOnAnotherPhone()
        launch()
        signIn(phone, "secret12")
        waitForText(uz.authOtpSentViaTelegram)
        waitForText(uz.authResendIn(60))
        val first = backend.lastOtp(phone)
        // Idling the main looper for 61 seconds runs out the 60-second countdown, so resending
        // becomes available.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        click(uz.authResendCode)
        waitForText(uz.authResendIn(60))
        // Resending must produce a new code.
        assertNotEquals(first, backend.lastOtp(phone))
        typeCode(backend.lastOtp(phone)!!)
        clickButton(uz.authSignIn)
        waitForText(home)
    }

    @Test
    fun aPhoneNotLinkedToTheBotShowsTheNoticeThatOpensTheBot() {
        launch()
        signIn("+998900000099", "secret12")
        waitForText(uz.authTelegramNotLinked)
        click(uz.authOpenTelegram)
        assertEquals("tg://resolve?domain=${ApiConstants.TELEGRAM_BOT_USERNAME}", nextStartedActivity()!!.dataString)
        // Without the Telegram app the web link opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse(ApiConstants.TELEGRAM_BOT_URL))
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        click(uz.authOpenTelegram)
        assertEquals(ApiConstants.TELEGRAM_BOT_URL, nextStartedActivity()!!.dataString)
    }

    @Test
    fun theScreenChecksEmptyFieldsAndShowsTheServersMessages() {
        val phone = accountMadeOnAnotherPhone()
        launch()
        waitForText(uz.authWelcomeBack)
        type(uz.authPhone, phone)
        // An empty password: the button is off and the keyboard's Done sends nothing.
        val signIns = count("auth/sign-in")
        compose.onNode(hasClickAction() and hasText(uz.authSignIn)).assertIsNotEnabled()
        compose.onNode(hasSetTextAction() and hasText(uz.authPassword)).performImeAction()
        compose.waitForIdle()
        assertEquals(signIns, count("auth/sign-in"))
        type(uz.authPassword, "wrong")
        clickButton(uz.authSignIn)
        waitForText("Telefon raqami yoki parol noto'g'ri")
        // A wrong code on the code step.
        compose.onNode(hasSetTextAction() and hasText(uz.authPassword)).performTextReplacement("secret12")
        clickButton(uz.authSignIn)
        waitForText(uz.authResendIn(60))
        // The typed code always differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        typeCode(if (backend.lastOtp(phone) == "000000") "111111" else "000000")
        clickButton(uz.authSignIn)
        waitForText("Tasdiqlash kodi noto'g'ri")
    }

    private fun accountMadeOnAnotherPhone(): String {
        val phone = TestBackend.newPhone()
        // The send-otp post makes the backend issue a code, which the sign-up post then reads
        // through lastOtp.
        post("auth/send-otp", """{"phoneNumber":"$phone"}""")
        post(
            "auth/sign-up",
            """{"phoneNumber":"$phone","password":"secret12","otpCode":"${backend.lastOtp(phone)}","firstName":"A",
               "lastName":"B","regionId":"1","districtId":"101","genderId":1,"birthdate":"1990-01-01"}""",
        )
        return phone
    }
}
