/*
 * Checks TokenRefresher against a real TokenStore on Robolectric SharedPreferences, with the
 * refresh call given as a lambda that records each refresh token it is sent. The tests pin down
 * when no call is made, which failures leave the stored pair as it was, how a new pair is saved,
 * and that concurrent callers share one call.
 */
package uz.ilkhom.orto.core

import android.app.Application
import com.russhwolf.settings.SharedPreferencesSettings
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import uz.ilkhom.orto.data.local.TokenStore
import uz.ilkhom.orto.data.remote.TokenRefresher
import uz.ilkhom.orto.data.remote.dto.AuthResponseDto

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TokenRefresherTest {
    private val store = TokenStore(
        SharedPreferencesSettings(RuntimeEnvironment.getApplication().getSharedPreferences("tokens", 0)),
    )
    /**
     * Refresh tokens sent to the call lambda, in order.
     */
    private val calls = mutableListOf<String>()

    private fun ok(json: String) = AuthResponseDto(success = true, data = Json.parseToJsonElement(json))

    private fun refresher(answer: suspend (String) -> AuthResponseDto) =
        TokenRefresher(store) { calls += it; answer(it) }

    @Test
    fun alreadyRotatedOrNoRefreshTokenMakesNoCall() = runBlocking {
        store.saveTokens("new", "r1")
        // The stored access token already differs from the rejected one, so refresh returns true
        // without a call.
        assertTrue(refresher { error("no call") }.refresh("old"))
        store.clear()
        store.saveTokens("old", null)
        // With no refresh token there is nothing to send, so false and no call.
        assertFalse(refresher { error("no call") }.refresh("old"))
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun failuresKeepTheStoredTokens() = runBlocking {
        store.saveTokens("old", "r1")
        assertFalse(refresher { throw RuntimeException("offline") }.refresh("old"))
        assertFalse(refresher { AuthResponseDto(success = false, message = "expired") }.refresh("old"))
        // A success without an access token counts as a failure.
        assertFalse(refresher { ok("""{"refreshToken":"r2"}""") }.refresh("old"))
        assertEquals("old", store.accessToken())
        assertEquals("r1", store.refreshToken())
        // Each of the three attempts sent the stored r1.
        assertEquals(listOf("r1", "r1", "r1"), calls)
    }

    @Test
    fun successSavesTheNewPairOrKeepsTheSentRefreshToken() = runBlocking {
        store.saveTokens("old", "r1")
        assertTrue(refresher { ok("""{"accessToken":"a2","refreshToken":"r2"}""") }.refresh("old"))
        assertEquals("a2" to "r2", store.accessToken() to store.refreshToken())
        // A response without a refresh token keeps r2, the one that was sent.
        assertTrue(refresher { ok("""{"accessToken":"a3"}""") }.refresh("a2"))
        assertEquals("a3" to "r2", store.accessToken() to store.refreshToken())
    }

    @Test
    fun concurrentCallersShareOneRefresh() = runBlocking {
        store.saveTokens("old", "r1")
        val gate = CompletableDeferred<Unit>()
        val refresher = refresher { gate.await(); ok("""{"accessToken":"a2","refreshToken":"r2"}""") }
        // Three callers start with the same rejected token; yield lets them run until they suspend
        // before the gate opens the one call.
        val results = List(3) { async { refresher.refresh("old") } }
        yield()
        gate.complete(Unit)
        assertEquals(listOf(true, true, true), results.awaitAll())
        // Only one call went out, and all three callers got its result.
        assertEquals(listOf("r1"), calls)
    }
}
