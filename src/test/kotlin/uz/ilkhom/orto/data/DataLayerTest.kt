/*
 * Exercises the repositories, HTTP client and stores that Koin builds, against the test backend:
 * sign-up and sign-in, the code for an untrusted device, token expiry and refresh, forced logout,
 * catalog caching in the database, purchases and push token registration. Tests run in runBlocking
 * and read backend.requests() to count calls such as auth/refresh, comparing counts before and
 * after rather than totals. Backend helpers such as expireAccessTokens, revokeSessions and
 * markOrderPaid set server states the client must react to.
 */
package uz.ilkhom.orto.data

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uz.ilkhom.orto.data.local.LanguageManager
import uz.ilkhom.orto.data.local.SessionManager
import uz.ilkhom.orto.data.local.TokenStore
import uz.ilkhom.orto.data.remote.ApiException
import uz.ilkhom.orto.data.remote.api.CatalogApi
import uz.ilkhom.orto.data.remote.api.NotificationApi
import uz.ilkhom.orto.data.remote.dto.PaymentProvider
import uz.ilkhom.orto.data.repository.AuthRepository
import uz.ilkhom.orto.data.repository.ExerciseRepository
import uz.ilkhom.orto.data.repository.PurchaseRepository
import uz.ilkhom.orto.data.repository.TelegramNotLinkedException
import uz.ilkhom.orto.db.OrtoDatabase
import uz.ilkhom.orto.push.PushTokenRegistrar
import uz.ilkhom.orto.support.AppTest
import uz.ilkhom.orto.support.TestBackend
import uz.ilkhom.orto.ui.i18n.AppLanguage

/** The data layer as di/Koin.kt joins it (OrtoApp's initKoin), against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest : AppTest() {
    /**
     * A getter, so each use resolves the repository from Koin at that moment.
     */
    private val auth get() = koin<AuthRepository>()

    @Test
    fun signUpThenSignInAndTheProfileIsCached() = runBlocking {
        val phone = signUp()
        auth.logout()
        assertFalse(koin<TokenStore>().isLoggedIn)
        // true means signed in; false means the device needs the code, as the next test shows.
        assertTrue(auth.signIn(phone, "secret12").getOrThrow())
        val me = auth.refreshMe().getOrThrow()!!
        assertEquals("Ali Valiyev" to phone, me.fullName to me.phoneNumber)
        assertEquals(me, auth.cachedUser())
        val wrong = auth.signIn(phone, "nope").exceptionOrNull()
        // A wrong password fails with an ApiException that carries a message.
        assertTrue(wrong is ApiException && !wrong.message.isNullOrBlank())
    }

    @Test
    fun aSignInFromANewDeviceNeedsTheCode() = runBlocking {
        // The account is made from another phone, so this device is not trusted yet.
        val phone = TestBackend.newPhone()
        post("auth/send-otp", """{"phoneNumber":"$phone"}""")
        // Sign-up is posted straight to the backend rather than through auth, so this device never
        // received tokens.
        post(
            "auth/sign-up",
            """{"phoneNumber":"$phone","password":"secret12","otpCode":"${backend.lastOtp(phone)}","firstName":"A",
               "lastName":"B","regionId":"1","districtId":"101","genderId":1,"birthdate":"1990-01-01"}""",
        )
        // The device is not trusted, so signIn gives false and stores no tokens.
        assertFalse(auth.signIn(phone, "secret12").getOrThrow())
        assertFalse(koin<TokenStore>().isLoggedIn)
        auth.sendOtp(phone).getOrThrow()
        // The code taken from the backend's OTP log completes sign-in and stores tokens.
        assertTrue(auth.verifyOtp(phone, backend.lastOtp(phone)!!).getOrThrow())
        assertTrue(koin<TokenStore>().isLoggedIn)
    }

    @Test
    fun aPhoneNotLinkedToTheBotGetsItsOwnError() = runBlocking {
        // sendOtp for this number fails with TelegramNotLinkedException.
        assertTrue(auth.sendOtp("+998900000099").exceptionOrNull() is TelegramNotLinkedException)
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndTheCallReplayed() = runBlocking {
        val phone = signUp()
        val before = koin<TokenStore>().accessToken()
        val refreshToken = koin<TokenStore>().refreshToken()!!
        val logged = java.util.Collections.synchronizedList(mutableListOf<String>())
        // Collects the HTTP client's log lines through a java.util.logging handler on
        // TestBackend.clientLog.
        val listener = object : java.util.logging.Handler() {
            override fun publish(record: java.util.logging.LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        TestBackend.clientLog.addHandler(listener)
        // Every current access token is now rejected, so auth/me first gets 401.
        backend.expireAccessTokens()
        val refreshesBefore = refreshCount()
        assertEquals(phone, auth.refreshMe().getOrThrow()!!.phoneNumber)
        TestBackend.clientLog.removeHandler(listener)
        // Exactly one refresh was made, and the stored access token changed.
        assertEquals(refreshesBefore + 1, refreshCount())
        assertTrue(before != koin<TokenStore>().accessToken())
        // The client's log names the calls, but not the refresh token that the refresh call's URL carries.
        assertTrue(logged.any { "auth/me" in it })
        assertTrue(logged.none { refreshToken in it })
        // The calls carry the language and platform headers.
        koin<LanguageManager>().setLanguage(AppLanguage.RU)
        auth.refreshMe()
        val headers = backend.requests().last { it.path.endsWith("auth/me") }
        // Lang follows the language set just before.
        assertEquals("ru", headers.header("Lang"))
        assertEquals("ANDROID", headers.header("X-Platform"))
        assertTrue(headers.header("Authorization")!!.startsWith("Bearer "))
    }

    @Test
    fun twoCallsRejectedWithTheSameTokenShareOneRefresh() = runBlocking {
        signUp()
        backend.expireAccessTokens()
        val refreshesBefore = refreshCount()
        // Like Home: categories and the unread count go out together with the expired token. The
        // categories' 401 waits until the count's 401 is in; the count's 401 waits until the
        // categories' call, refreshed and replayed, is answered.
        val countRejected = CompletableDeferred<Unit>()
        val categoriesAnswered = CompletableDeferred<Unit>()
        // Holds each 401 response before returning it, to force the interleaving described above.
        koin<HttpClient>().plugin(HttpSend).intercept { request ->
            val call = execute(request)
            if (call.response.status == HttpStatusCode.Unauthorized) {
                if (call.request.url.encodedPath.endsWith("unread-count")) {
                    countRejected.complete(Unit)
                    categoriesAnswered.await()
                } else {
                    countRejected.await()
                }
            }
            call
        }
        val categories = async { koin<CatalogApi>().getCategories().also { categoriesAnswered.complete(Unit) } }
        val count = async { koin<NotificationApi>().getUnreadCount() }
        // Both calls succeed with one refresh between them, so the second 401, sent with the same
        // old token, used the first refresh.
        assertTrue(categories.await().success && count.await().success)
        assertEquals(refreshesBefore + 1, refreshCount())
    }

    @Test
    fun aRefusedRefreshClearsTheSessionAndForcesLogout() = runBlocking {
        val phone = signUp()
        val session = koin<SessionManager>()
        // Subscribes UNDISPATCHED so first() is already collecting before anything can emit; the
        // timeout fails the test after 10 s.
        val logout = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(10_000) { session.forcedLogoutEvents.first() } }
        // With sessions revoked the refresh is refused, which clears the tokens and emits the
        // forced logout.
        backend.revokeSessions(phone)
        backend.expireAccessTokens()
        auth.refreshMe()
        logout.await()
        assertFalse(koin<TokenStore>().isLoggedIn)
        assertNull(koin<TokenStore>().refreshToken())
    }

    @Test
    fun categoriesAndExercisesLandInTheDatabase() = runBlocking {
        val exercises = koin<ExerciseRepository>()
        exercises.refreshCategories().getOrThrow()
        val categories = exercises.categoriesFlow.first()
        assertTrue(categories.size >= 2)
        // The database holds exactly as many categories as the flow reports.
        assertEquals(categories.size.toLong(), koin<OrtoDatabase>().categoryQueries.selectAll().executeAsList().size.toLong())
        exercises.refreshExercisesByCategory(categories[0].id).getOrThrow()
        assertTrue(exercises.exercisesFlow(categories[0].id).first().isNotEmpty())
    }

    @Test
    fun promoCodesChangeThePreviewAndPaidOrdersStayUnpaid() = runBlocking {
        signUp()
        val purchases = koin<PurchaseRepository>()
        val plain = purchases.preview(102).getOrThrow()
        val promo = purchases.preview(102, "WELCOME20").getOrThrow()
        // WELCOME20 takes 20% off in whole numbers; at 149 000 that is 149 000 × 80 / 100 = 119
        // 200.
        assertEquals(plain.originalAmount!! * 80 / 100, promo.finalAmount)
        assertTrue(purchases.preview(102, "NOPE").exceptionOrNull()!!.message!!.isNotBlank())
        // ORTO100 grants access at checkout itself.
        assertEquals(true, purchases.checkout(201, PaymentProvider.CARD, "ORTO100").getOrThrow().accessGranted)

        val order = purchases.checkout(102, PaymentProvider.CARD).getOrThrow()
        // A new card order stays unpaid until the backend marks it paid.
        assertFalse(purchases.orderStatus(order.orderId!!).getOrThrow().isPaid)
        assertTrue(backend.markOrderPaid(order.orderId!!))
        assertTrue(purchases.orderStatus(order.orderId!!).getOrThrow().isPaid)
    }

    @Test
    fun thePushTokenIsRegisteredOnceWhileSignedInAndUnregisteredAtLogout() = runBlocking {
        val registrar = koin<PushTokenRegistrar>()
        registrar.onNewToken("token-before")
        val phone = signUp()
        // A token received before sign-in is registered once the user is signed in.
        waitFor { backend.deviceTokens(phone).keys == setOf("token-before") }
        delay(300) // the registrar notes the sent token once the answer is read
        val posts = { backend.requests().count { it.method == "POST" && it.path.endsWith("device-token") } }
        val sent = posts()
        // Registering the same token again sends no new POST.
        registrar.registerCurrent()
        delay(300)
        assertEquals(sent, posts())
        auth.logout()
        // Logout removes the device's token from the backend.
        waitFor { backend.deviceTokens(phone).isEmpty() }
    }

    /**
     * Counts refresh calls in the backend's request log.
     */
    private fun refreshCount() = backend.requests().count { it.path.endsWith("auth/refresh") }

    /**
     * Checks every 50 ms and fails with a timeout after 10 s.
     */
    private suspend fun waitFor(condition: () -> Boolean) = withTimeout(10_000) {
        while (!condition()) delay(50)
    }
}
