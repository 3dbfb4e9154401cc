// Backend stand-in: the entry point. Serves the app's mobile-api on 127.0.0.1 under /mobile-api/
// (in-process from tests via BackendStandIn.start, or as its own process via main with the port as
// the first argument), and offers the in-process calls only tests may make: read a printed code,
// expire tokens, mark an order paid, add a support reply, inspect the state and the requests.
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Clock
import java.time.Duration
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** One request the stand-in received; header names are lower-case. */
data class RecordedRequest(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>) {
    fun header(name: String): String? = headers[name.lowercase()]
}

/** A read-only view of a user account, for tests. */
data class UserInfo(
    val id: Long, val phoneNumber: String, val firstName: String, val lastName: String,
    val trustedDevices: Set<String>, val openSessions: Int,
)

/**
 * The backend stand-in. State lives in memory, seeded from seed.json ([seedPath], else the classpath
 * resource /stubs/backend/seed.json, else the file stubs/backend/seed.json).
 */
class BackendStandIn(
    seedPath: String? = null,
    accessTokenTtl: Duration = Duration.ofMinutes(15),
    refreshTokenTtl: Duration = Duration.ofDays(30),
    clock: Clock = Clock.systemDefaultZone(),
) {
    private val store = Store(Seed.load(seedPath), clock, accessTokenTtl, refreshTokenTtl)
    private val router = Router().also {
        authRoutes(it, store); catalogRoutes(it, store); programRoutes(it, store); inboxRoutes(it, store)
    }
    private val log = ArrayDeque<RecordedRequest>()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** Prints one line per request on stdout (main turns it on). */
    @Volatile var verbose = false

    val port: Int get() = server?.address?.port ?: error("The backend stand-in is not started")
    /** The base URL the app uses (the system property orto.baseUrl): http://127.0.0.1:PORT/mobile-api/ */
    val baseUrl: String get() = "http://127.0.0.1:$port$PREFIX"

    /** Starts listening on 127.0.0.1:[port] (0 = a free port) and returns the bound port. */
    @Synchronized
    fun start(port: Int = 0): Int {
        check(server == null) { "Already started" }
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        http.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        http.executor = pool
        http.start()
        server = http
        executor = pool
        return http.address.port
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    // ---- in-process calls for tests ----

    /** The access-token lifetime for tokens issued from now on. */
    var accessTokenTtl: Duration
        get() = synchronized(store) { store.accessTtl }
        set(value) = synchronized(store) { store.accessTtl = value }

    /** The last code sent to [phone] (the one send-otp / forgot-password printed on stdout). */
    fun lastOtp(phone: String): String? = synchronized(store) { store.lastOtps[phoneKey(phone)] }

    /** Makes every access token issued so far expired; refresh tokens stay valid. */
    fun expireAccessTokens() {
        synchronized(store) { store.sessions.forEach { it.accessExpiresAt = store.now().minusSeconds(1) } }
    }

    /** Ends the sessions (access and refresh tokens) of [phone], or of everyone when null. */
    fun revokeSessions(phone: String? = null) {
        synchronized(store) {
            val id = phone?.let { store.userByPhone(it)?.id ?: return }
            store.sessions.removeAll { id == null || it.userId == id }
        }
    }

    /** Marks an unpaid order paid (billing's confirmation): unlocks its exercise and notifies the user. */
    fun markOrderPaid(orderId: Long): Boolean = synchronized(store) { store.payOrder(orderId) }

    /** A support operator's reply in the chat of the user with [phone]; returns the message id. */
    fun addSupportReply(phone: String, text: String): Long = synchronized(store) {
        store.supportReply(store.userByPhone(phone) ?: error("No user with phone $phone"), text)
    }

    fun addSupportReply(userId: Long, text: String): Long = synchronized(store) {
        store.supportReply(store.users[userId] ?: error("No user with id $userId"), text)
    }

    /** Links or unlinks [phone] with the Telegram bot (unlinked phones get TELEGRAM_NOT_LINKED). */
    fun setTelegramLinked(phone: String, linked: Boolean) {
        synchronized(store) { if (linked) store.unlinkedPhones.remove(phoneKey(phone)) else store.unlinkedPhones.add(phoneKey(phone)) }
    }

    fun users(): List<UserInfo> = synchronized(store) { store.users.values.map(::info) }
    fun user(phone: String): UserInfo? = synchronized(store) { store.userByPhone(phone)?.let(::info) }

    /** The push tokens registered by the user with [phone]: token -> platform. */
    fun deviceTokens(phone: String): Map<String, String> =
        synchronized(store) { store.userByPhone(phone)?.let { store.deviceTokens[it.id]?.toMap() }.orEmpty() }

    /** The user's programs as the API answers them (UserProgramDto shape). */
    fun programs(phone: String): List<JsonObject> = synchronized(store) {
        val u = store.userByPhone(phone) ?: return@synchronized emptyList()
        store.programs.values.filter { it.userId == u.id }.map { programJson(store, it, u.lastLang) }
    }

    fun orders(phone: String): List<JsonObject> = synchronized(store) {
        val u = store.userByPhone(phone) ?: return@synchronized emptyList()
        store.orders.values.filter { it.userId == u.id }.map {
            obj("orderId" to it.id, "exerciseId" to it.exerciseId, "status" to it.status, "finalAmount" to it.final,
                "provider" to it.provider, "wlcmOrderId" to it.wlcmOrderId, "promoCode" to it.promoCode)
        }
    }

    fun notifications(phone: String): List<JsonObject> = synchronized(store) {
        val u = store.userByPhone(phone) ?: return@synchronized emptyList()
        store.notices.filter { it.userId == u.id }.map(::noticeJson)
    }

    fun chatMessages(phone: String): List<JsonObject> = synchronized(store) {
        val u = store.userByPhone(phone) ?: return@synchronized emptyList()
        store.chat.filter { it.userId == u.id }.map(::messageJson)
    }

    /** Every request received (the latest 500), oldest first. */
    fun requests(): List<RecordedRequest> = synchronized(log) { log.toList() }
    val lastRequest: RecordedRequest? get() = synchronized(log) { log.lastOrNull() }
    fun lastRequestHeaders(): Map<String, String> = lastRequest?.headers.orEmpty()

    private fun info(u: User) = UserInfo(u.id, u.phone, u.firstName, u.lastName, u.trustedDevices.toSet(), store.sessions.count { it.userId == u.id })

    // ---- HTTP ----

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val (status, body) = try {
            val headers = ex.requestHeaders.entries.associate { (k, v) -> k.lowercase() to v.joinToString(",") }
            val query = parseQuery(ex.requestURI.rawQuery)
            val rec = RecordedRequest(ex.requestMethod, path, query, headers)
            synchronized(log) { log.addLast(rec); if (log.size > 500) log.removeFirst() }
            if (!path.startsWith(PREFIX)) throw ApiError(404, "The API lives under $PREFIX")
            val segments = path.removePrefix(PREFIX).trim('/').split('/').map { java.net.URLDecoder.decode(it, Charsets.UTF_8) }
            val match = router.match(ex.requestMethod.uppercase(), segments)
            val call = Call(ex.requestMethod, path, match.vars, query, headers, ex.requestBody.readBytes().decodeToString())
            synchronized(store) {
                authenticate(call, match.auth)
                val reply = match.handler(call)
                200 to envelope(true, reply.code, reply.message, reply.data)
            }
        } catch (e: ApiError) {
            e.status to envelope(false, e.code, e.message, null)
        } catch (e: SoftFail) {
            200 to envelope(false, e.code, e.message, null)
        } catch (e: Exception) {
            e.printStackTrace()
            500 to envelope(false, "INTERNAL_ERROR", "Internal error: ${e.message}", null)
        }
        if (verbose) println("[backend stand-in] ${ex.requestMethod} $path -> $status")
        val bytes = json.encodeToString(JsonElement.serializer(), body).toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun authenticate(call: Call, auth: Auth) {
        if (auth == Auth.NONE) return
        val bearer = call.headers["authorization"]?.trim()
            ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()?.takeIf { it.isNotEmpty() }
        if (bearer == null) {
            if (auth == Auth.REQUIRED) throw call.fail(401, "auth_required")
            return
        }
        val session = store.sessionByAccess(bearer) ?: throw ApiError(401, t(call.lang, "session_expired"), "INVALID_TOKEN")
        if (!session.accessExpiresAt.isAfter(store.now())) throw ApiError(401, t(call.lang, "session_expired"), "TOKEN_EXPIRED")
        val user = store.users[session.userId] ?: throw ApiError(401, t(call.lang, "session_expired"), "INVALID_TOKEN")
        call.headers["lang"]?.trim()?.lowercase()?.takeIf { it in LANGS }?.let { user.lastLang = it }
        call.user = user
    }

    companion object {
        const val PREFIX = "/mobile-api/"
    }
}

/** Runs the stand-in as its own process: `main <port> [seed.json]`, until killed. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.let { it.toIntOrNull() ?: error("Usage: <port> [seed.json]") } ?: 8080
    val standIn = BackendStandIn(seedPath = args.getOrNull(1))
    standIn.verbose = true
    standIn.start(port)
    Runtime.getRuntime().addShutdownHook(Thread { standIn.stop() })
    println("Backend stand-in listening on ${standIn.baseUrl}")
    Thread.currentThread().join()
}
