/*
 * Covers password reset and password change through the UI, and the session's token refresh, using
 * AuthUiTest's typing helpers and the test backend's OTP and token controls. choose switches the
 * language in Profile and returns that language's strings, so later lookups match the new UI.
 * newPasswordWithTheCode fills both password fields, requests a code, waits for the countdown and
 * types the backend's last code for the phone.
 */
package uz.ilkhom.orto.auth

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onRoot
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uz.ilkhom.orto.data.local.TokenStore
import uz.ilkhom.orto.data.repository.AuthRepository
import uz.ilkhom.orto.db.OrtoDatabase
import uz.ilkhom.orto.ui.i18n.AppLanguage
import uz.ilkhom.orto.ui.i18n.Strings
import uz.ilkhom.orto.ui.i18n.displayName
import uz.ilkhom.orto.ui.i18n.stringsFor

/** Jobs 4 and 5 (forgot / change password, the session) and the toasts, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class PasswordAndSessionTest : AuthUiTest() {
    @Test
    fun aForgottenPasswordIsResetFromSignInWithTheCode() {
        val phone = signUp()
        // Logging out through the repository makes the app start on sign-in.
        runBlocking { koin<AuthRepository>().logout() }
        launch()
        click(uz.authForgotPassword)
        type(uz.authPhone, phone)
        newPasswordWithTheCode(uz, phone)
        waitForText(home)
        // The new password is checked against the server directly, not only inside the app.
        assertTrue(post("auth/sign-in", """{"phoneNumber":"$phone","password":"newpass1"}""").contains("\"success\":true"))
    }

    @Test
    fun changePasswordFromProfileHasThePhoneLockedAndReturnsToMainWithAToastInTheChosenLanguage() {
        val phone = signUp()
        launch()
        val en = choose(AppLanguage.EN)
        click(en.authChangePassword)
        // The digits of the phone are shown after the fixed +998 90 prefix; +998901234567 shows as
        // +998 90 123 45 67.
        waitForText("+998 90 ${phone.substring(6, 9)} ${phone.substring(9, 11)} ${phone.substring(11)}")
        assertTrue(compose.onAllNodes(hasSetTextAction() and hasText(en.authPhone)).fetchSemanticsNodes().isEmpty())
        newPasswordWithTheCode(en, phone)
        val toast = waitForText(en.authPasswordUpdated).fetchSemanticsNode().boundsInRoot
        // The toast must sit in the top quarter of the root.
        assertTrue(toast.top < compose.onRoot().fetchSemanticsNode().boundsInRoot.height / 4)
        waitForText(en.navProfile)
        compose.waitUntil(6_000) { hasNoText(en.authPasswordUpdated) }
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedOnceAndTheCallReplayed() {
        signUp()
        launch()
        waitForText(home)
        val before = backend.requests().last()
        backend.expireAccessTokens()
        click(uz.navProfile)
        waitForText("Ali Valiyev")
        // takeLastWhile stops at the exact request object saved as before, so the list holds only
        // the calls made after it.
        val calls = backend.requests().takeLastWhile { it !== before }
        // Exactly one refresh, however many calls were refused with the expired token.
        assertEquals(1, calls.count { it.path.endsWith("auth/refresh") })
        // Every call, the replayed ones included, carries a bearer token and the Lang header uz.
        assertTrue(calls.all { it.header("Authorization")!!.startsWith("Bearer ") && it.header("Lang") == "uz" })
    }

    @Test
    fun aRefusedRefreshReturnsToSignInWithTheLocalDataGoneAndAnErrorToast() {
        val phone = signUp()
        launch()
        waitForText(home)
        val ru = choose(AppLanguage.RU)
        // Revoking the sessions makes the refresh itself fail once the access tokens have expired.
        backend.revokeSessions(phone)
        backend.expireAccessTokens()
        click(ru.navStats)
        waitForText(ru.authWelcomeBack)
        // The error toast appears in Russian, the chosen language, and must disappear within 6
        // seconds.
        waitForText("Сессия истекла, войдите снова")
        compose.waitUntil(6_000) { hasNoText("Сессия истекла, войдите снова") }
        assertFalse(koin<TokenStore>().isLoggedIn)
        val db = koin<OrtoDatabase>()
        // A refused refresh also clears the cached user and the categories in the local database.
        assertNull(db.userMeQueries.selectMe().executeAsOneOrNull())
        assertEquals(0, db.categoryQueries.selectAll().executeAsList().size)
    }

    /** Picks [language] in Profile's language dialog. */
    private fun choose(language: AppLanguage): Strings {
        click(uz.navProfile)
        waitForText("Ali Valiyev")
        // The dialog is opened by clicking the Uzbek language name, so this assumes the UI starts
        // in Uzbek.
        click(uz.displayName(AppLanguage.UZ))
        click(uz.displayName(language))
        return stringsFor(language).also { waitForText(it.profileLanguage) }
    }

    private fun newPasswordWithTheCode(s: Strings, phone: String) {
        type(s.authNewPassword, "newpass1")
        type(s.authConfirmPassword, "newpass1")
        clickButton(s.authSendCode)
        // The countdown starting at 60 confirms that the code was sent before it is read from the
        // backend.
        waitForText(s.authResendIn(60))
        typeCode(backend.lastOtp(phone)!!)
    }
}
