/*
 * Walks the Profile tab from a signed-up account: the language switch and how it persists across a
 * simulated restart, the password and chat entries, sign-out with push-token cleanup, and account
 * deletion. The restart closes the activity, stops Koin and runs the Robolectric application's
 * onCreate again, so the app rebuilds from stored state within one test. Assertions check the UI
 * and also what the test backend recorded, such as request headers and registered device tokens.
 */
package uz.ilkhom.orto.account

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso.pressBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uz.ilkhom.orto.MainActivity
import uz.ilkhom.orto.data.local.TokenStore
import uz.ilkhom.orto.data.repository.AuthRepository
import uz.ilkhom.orto.db.OrtoDatabase
import uz.ilkhom.orto.push.PushTokenRegistrar
import uz.ilkhom.orto.support.UiTest
import uz.ilkhom.orto.ui.i18n.AppLanguage
import uz.ilkhom.orto.ui.i18n.stringsFor

/** Job 16 (Profile) and job 19 (the push token), through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileJourneyTest : UiTest() {
    /**
     * The Russian and English string tables, used to find controls after the UI language has
     * changed.
     */
    private val ru = stringsFor(AppLanguage.RU)
    private val en = stringsFor(AppLanguage.EN)

    @Test
    fun theProfileShowsTheUserAndTheLanguageSwitchesTheWholeUiAndSurvivesARestart() {
        val phone = signUp()
        val first = ActivityScenario.launch(MainActivity::class.java)
        click(uz.navProfile)
        waitForText("Ali Valiyev")
        waitForText(shown(phone))

        click(uz.profileLanguage)
        click(ru.langRu)
        waitForText(ru.profileSignOut)
        click(ru.navHome)
        waitForText(ru.homeCategories.uppercase())
        // The newest request carries the Lang header ru, so the network layer picks up the switch
        // without a restart.
        waitUntil { backend.requests().last().header("Lang") == "ru" }
        click(ru.navProfile)
        click(ru.profileLanguage)
        click(en.langEn)
        waitForText(en.profileSignOut)

        // A restart: the activity goes, the app starts again and reads the stored choice.
        first.close()
        // Stopping Koin and running onCreate again acts as a process restart inside a single test.
        stopKoin()
        RuntimeEnvironment.getApplication().onCreate()
        launch()
        waitForText(en.homeCategories.uppercase())
        waitForText(en.navProfile)
        // The category request made after the restart sends Lang en, so the stored choice also
        // reaches the network layer.
        assertEquals("en", backend.requests().last { it.path.endsWith("category/get-all") }.header("Lang"))
    }

    @Test
    fun chatAndChangePasswordOpenFromTheProfile() {
        val phone = signUp()
        launch()
        click(uz.navProfile)
        waitForText(shown(phone)) // the profile has loaded the user
        click(uz.authChangePassword)
        // The password flow opens with the user's phone, shown and not editable; back is the Profile.
        waitForText(shown(phone))
        // Exactly two editable fields are on screen, so the phone is not one of them.
        assertEquals(2, compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size)
        pressBack()
        click(uz.chatTitle)
        waitForText(uz.chatInputHint)
        pressBack()
        waitForText(uz.profileSignOut)
    }

    @Test
    fun logOutUnregistersThePushTokenClearsTheDeviceAndTheNextSignInRegistersItAgain() {
        val phone = signUp()
        createProgram()
        launch()
        click(uz.navProfile)
        // Firebase hands a token while the user is signed in: registered once.
        koin<PushTokenRegistrar>().onNewToken("fcm-1")
        waitUntil { backend.deviceTokens(phone).keys == setOf("fcm-1") }

        click(uz.profileSignOut)
        // Cancelling the first confirmation must leave the user signed in; the second attempt
        // confirms.
        click(uz.commonCancel)
        click(uz.profileSignOut)
        // onLast picks the dialog's button when the same action text also appears elsewhere on
        // screen.
        compose.onAllNodesWithText(uz.profileLogoutConfirmAction).onLast().performClick()
        waitForText(uz.authWelcomeBack)
        // Sign-out must unregister the token on the server and clear the stored tokens, the cached
        // user and the active programs in the local database.
        assertEquals(emptyMap<String, String>(), backend.deviceTokens(phone))
        assertFalse(koin<TokenStore>().isLoggedIn)
        assertNull(koin<AuthRepository>().cachedUser())
        assertEquals(0, koin<OrtoDatabase>().userProgramQueries.selectByStatus("ACTIVE").executeAsList().size)

        // The phone is typed without its first character, the plus sign.
        compose.onNode(hasSetTextAction() and hasText(uz.authPhone)).performTextInput(phone.drop(1))
        compose.onNode(hasSetTextAction() and hasText(uz.authPassword)).performTextInput("secret12")
        compose.onAllNodesWithText(uz.authSignIn).onLast().performClick()
        waitForText(uz.homeCategories.uppercase())
        waitUntil { backend.deviceTokens(phone).keys == setOf("fcm-1") }
        // Two POSTs to device-token over the whole test: one before sign-out and one after the new
        // sign-in.
        assertEquals(2, backend.requests().count { it.method == "POST" && it.path.endsWith("device-token") })
    }

    @Test
    fun deleteAccountAfterConfirmingRemovesTheAccount() {
        val phone = signUp()
        launch()
        click(uz.navProfile)
        click(uz.profileDeleteAccount)
        click(uz.commonCancel)
        assertNotNull(backend.user(phone))
        click(uz.profileDeleteAccount)
        compose.onAllNodesWithText(uz.profileDeleteAccountConfirmAction).onLast().performClick()
        waitForText(uz.authWelcomeBack)
        // Confirming removes the user on the backend and signs the device out.
        assertNull(backend.user(phone))
        assertFalse(koin<TokenStore>().isLoggedIn)
    }

    /** The phone as the screens show it: +998 90 123 45 67. */
    private fun shown(phone: String) = phone.replace(Regex("""(\d{3})(\d{2})(\d{3})(\d{2})(\d{2})"""), "$1 $2 $3 $4 $5")
}
