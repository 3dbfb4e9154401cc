/*
 * Runs the three-step sign-up wizard: personal details, then the password, then the phone and
 * code. personalStep fills the first step by typing and by picking from the backend's region,
 * district and gender lists. The success test reads the created account back through
 * AuthApi.getMe, using the tokens the app has just stored. The other test checks the password
 * rules, a wrong code, and the top bar's step-by-step back.
 */
package uz.ilkhom.orto.auth

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uz.ilkhom.orto.data.remote.ApiConstants
import uz.ilkhom.orto.data.remote.api.AuthApi
import uz.ilkhom.orto.support.TestBackend

/** Job 3: the sign-up wizard from SignIn to Main. */
@RunWith(RobolectricTestRunner::class)
class SignUpJourneyTest : AuthUiTest() {
    @Test
    fun theWizardCreatesTheAccountAndReachesMain() {
        val phone = TestBackend.newPhone()
        launch()
        click(uz.authSignUp)
        personalStep()
        clickButton(uz.authNext)
        type(uz.authPassword, "secret12")
        type(uz.authConfirmPassword, "secret12")
        clickButton(uz.authNext)
        type(uz.authPhone, phone)
        click(uz.authOpenTelegram)
        // The bot link carries the phone without its plus as the start parameter; +998901234567
        // gives start=998901234567.
        assertEquals("tg://resolve?domain=${ApiConstants.TELEGRAM_BOT_USERNAME}&start=${phone.drop(1)}", nextStartedActivity()!!.dataString)
        clickButton(uz.authSendCode)
        waitForText(uz.authCodeSentHint)
        typeCode(backend.lastOtp(phone)!!)
        clickButton(uz.authCreateAccount)
        waitForText(home)
        val me = runBlocking { koin<AuthApi>().getMe().data!! }
        assertEquals(
            listOf(phone, "Ali", "Valiyev", "1990-01-31", "2", "202", 2),
            listOf(me.phoneNumber, me.firstName, me.lastName, me.birthdate, me.regionId, me.districtId, me.genderId),
        )
    }

    @Test
    fun theWizardChecksPasswordsAndCodeAndItsBackGoesOneStepBack() {
        val phone = TestBackend.newPhone()
        launch()
        click(uz.authSignUp)
        personalStep()
        clickButton(uz.authNext)
        type(uz.authPassword, "abc")
        type(uz.authConfirmPassword, "abc")
        // Three characters are not enough for Next, even when both fields match.
        compose.onNode(hasClickAction() and hasText(uz.authNext)).assertIsNotEnabled()
        // Typing appends, so the password becomes abcd while the confirmation is still abc, which
        // shows the mismatch.
        type(uz.authPassword, "d")
        waitForText(uz.authPasswordMismatch)
        compose.onNode(hasClickAction() and hasText(uz.authNext)).assertIsNotEnabled()
        // After the append both fields read abcd, and Next is enabled.
        type(uz.authConfirmPassword, "d")
        clickButton(uz.authNext)
        type(uz.authPhone, phone)
        clickButton(uz.authSendCode)
        waitForText(uz.authCodeSentHint)
        // The typed code always differs from the real one, so account creation is refused.
        typeCode(if (backend.lastOtp(phone) == "000000") "111111" else "000000")
        clickButton(uz.authCreateAccount)
        waitForText("Tasdiqlash kodi noto'g'ri")
        // The top bar's back: one step back each time (the entered values stay), then SignIn.
        topBarBack(uz.authCreateAccount)
        waitForText(uz.authStepProgress(2, 3))
        topBarBack(uz.authCreateAccount)
        waitForText(uz.authStepProgress(1, 3))
        // The last name typed on the first step is still in its field.
        waitForText("Valiyev")
        topBarBack(uz.authCreateAccount)
        waitForText(uz.authWelcomeBack)
    }

    /** Names, birthdate, then the stand-in's region, that region's district and a gender. */
    private fun personalStep() {
        waitForText(uz.authStepProgress(1, 3))
        type(uz.authFirstName, "Ali")
        type(uz.authLastName, "Valiyev")
        type(uz.authBirthdate, "31011990")
        click(uz.authRegion)
        click("Samarqand viloyati")
        click(uz.authDistrict)
        click("Urgut")
        click(uz.authGender)
        click("Ayol")
    }
}
