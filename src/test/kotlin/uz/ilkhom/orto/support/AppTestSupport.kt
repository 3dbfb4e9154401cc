package uz.ilkhom.orto.support

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import com.russhwolf.settings.SettingsInitializer
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.After
import org.junit.Before
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStandIn
import uz.ilkhom.orto.data.remote.dto.SignUpDto
import uz.ilkhom.orto.data.remote.dto.UserProgramCreateDto
import uz.ilkhom.orto.data.repository.ProgramRepository
import uz.ilkhom.orto.data.repository.AuthRepository
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.concurrent.atomic.AtomicInteger

/** One backend stand-in for the whole run; the app reaches it through orto.baseUrl. */
object TestBackend {
    val standIn: BackendStandIn by lazy {
        BackendStandIn().also {
            it.start(0)
            System.setProperty("orto.baseUrl", it.baseUrl)
        }
    }
    private val phones = AtomicInteger(1000)

    /** The HttpClient's log (java.util.logging through slf4j-jdk14), kept off the console; a test may listen. */
    val clientLog: java.util.logging.Logger =
        java.util.logging.Logger.getLogger("io.ktor.client.HttpClient").apply { useParentHandlers = false }

    /** A phone no other test uses, in the form the screens send. */
    fun newPhone(): String = "+99890${(1000000 + phones.incrementAndGet())}"
}

/**
 * Android creates the manifest's content providers at process start; Robolectric does not, so this
 * does: androidx.startup runs the no-arg Settings() initializer, Compose resources get their context.
 */
fun startProviders() {
    // androidx.startup initialises once per process, so its Settings initializer is run directly.
    SettingsInitializer().create(RuntimeEnvironment.getApplication())
    Robolectric.setupContentProvider(AndroidContextProvider::class.java, "uz.ilkhom.orto.resources.AndroidContextProvider")
}

/**
 * Base of the tests that run the app as OrtoApp starts it: Koin from initKoin, against the stand-in.
 */
abstract class AppTest {
    protected val backend get() = TestBackend.standIn

    @Before
    fun startBackend() {
        backend
        startProviders()
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    protected inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** Signs a new user up through the app's own AuthRepository (signed in afterwards). */
    protected fun signUp(phone: String = TestBackend.newPhone(), password: String = "secret12"): String = runBlocking {
        val auth = koin<AuthRepository>()
        auth.sendOtp(phone).getOrThrow()
        auth.signUp(
            SignUpDto(
                phoneNumber = phone, password = password, otpCode = backend.lastOtp(phone)!!,
                firstName = "Ali", lastName = "Valiyev", regionId = "1", districtId = "101",
                genderId = 1, birthdate = "1990-01-31",
            ),
        ).getOrThrow()
        phone
    }

    /** A call made from another phone (another X-Device-Model) than the app's; returns the body. */
    protected fun post(path: String, json: String): String {
        val request = HttpRequest.newBuilder(URI.create(backend.baseUrl + path))
            .header("Content-Type", "application/json").header("X-Device-Model", "another-phone")
            .POST(HttpRequest.BodyPublishers.ofString(json)).build()
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()
    }

    /** A program of free exercise 101 from today, made through the app's own ProgramRepository. */
    protected fun createProgram(times: List<String> = listOf("07:00", "19:30")): Long = runBlocking {
        val programs = koin<ProgramRepository>()
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault()).toString()
        programs.createProgram(UserProgramCreateDto(101, 3, times.size, today, times)).getOrThrow()
        programs.activeProgramsFlow.first().last().id
    }
}
