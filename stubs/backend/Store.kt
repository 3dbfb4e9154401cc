// Backend stand-in: the in-memory state (users, sessions, codes, access, orders, programs, chat,
// notifications, device tokens), the seed data it starts from (seed.json) and shared helpers.
package stubs.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import java.io.File
import java.security.SecureRandom
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import java.util.Base64

// ---- Seed (stubs/backend/seed.json). Names are a plain string or {"uz":..,"ru":..,"en":..}. ----

@Serializable
internal class Seed(
    val regions: List<SeedRegion> = emptyList(),
    val genders: List<SeedGender> = emptyList(),
    val categories: List<SeedCategory> = emptyList(),
    val exercises: List<SeedExercise> = emptyList(),
    val promoCodes: List<SeedPromo> = emptyList(),
    val telegramNotLinkedPhones: List<String> = emptyList(),
    val currency: String = "UZS",
) {
    companion object {
        /** From [path] if given, else the classpath resource /stubs/backend/seed.json, else the file stubs/backend/seed.json. */
        fun load(path: String? = null): Seed {
            val text = path?.let { File(it).readText() }
                ?: Seed::class.java.getResourceAsStream("/stubs/backend/seed.json")?.use { it.readBytes().decodeToString() }
                ?: File("stubs/backend/seed.json").takeIf { it.isFile }?.readText()
                ?: error("seed.json not found (classpath /stubs/backend/seed.json or file stubs/backend/seed.json)")
            return json.decodeFromString(serializer(), text)
        }
    }
}

@Serializable internal class SeedRegion(val id: String, val name: JsonElement, val districts: List<SeedDistrict> = emptyList())
@Serializable internal class SeedDistrict(val id: String, val name: JsonElement)
@Serializable internal class SeedGender(val id: Int, val name: JsonElement)
@Serializable internal class SeedCategory(val id: Long, val name: JsonElement, val description: JsonElement? = null)

@Serializable
internal class SeedExercise(
    val id: Long,
    val categoryId: Long,
    val name: JsonElement,
    val description: JsonElement? = null,
    val duration: Int? = null,
    val durationDays: Int = 14,
    val sessionPerDay: Int = 2,
    val price: Long = 0,
    val steps: List<SeedStep> = emptyList(),
)

@Serializable internal class SeedStep(val id: Long, val orderNo: Int, val name: JsonElement, val description: JsonElement? = null)

@Serializable
internal class SeedPromo(val code: String, val percentOff: Int = 0, val amountOff: Long = 0, val description: JsonElement? = null)

/** The text of a localized seed value in [lang] (falls back to uz, then to any language). */
internal fun JsonElement?.loc(lang: String): String? = when (this) {
    null -> null
    is JsonPrimitive -> contentOrNull
    is JsonObject -> ((this[lang] ?: this["uz"] ?: values.firstOrNull()) as? JsonPrimitive)?.contentOrNull
    else -> null
}

// ---- State ----

internal class User(
    val id: Long,
    val phone: String,
    var password: String,
    var firstName: String,
    var lastName: String,
    var regionId: String,
    var districtId: String,
    var genderId: Int,
    var birthdate: String,
    var profileImage: String?,
    var language: String,
) {
    var voiceNotification: Int? = null
    var reminderSound: String? = null
    var ringtone: String? = null
    /** The language of the user's latest request (Lang), used for texts the stand-in makes on its own. */
    var lastLang: String = language
    val trustedDevices = mutableSetOf<String>()
}

internal class Session(val userId: Long, val access: String, val refresh: String, var accessExpiresAt: Instant, val refreshExpiresAt: Instant)
internal class Otp(val code: String, val expiresAt: Instant, var attempts: Int = 0)
internal class Access(val userId: Long, val exerciseId: Long, val grantedAt: LocalDateTime, val orderId: Long?)

internal class Order(
    val id: Long, val userId: Long, val exerciseId: Long, val original: Long, val discount: Long, val final: Long,
    val provider: String, val promoCode: String?, var wlcmOrderId: Long?, val createdAt: LocalDateTime,
) {
    var status = "PENDING"
    var paidAt: LocalDateTime? = null
}

internal class Program(
    val id: Long, val userId: Long, val exerciseId: Long, val durationDays: Int, val sessionPerDay: Int,
    val startDate: LocalDate, val times: List<LocalTime>, val createdAt: LocalDateTime,
) {
    /** ACTIVE or CANCELLED as stored; COMPLETED is worked out on read (see programStatus). */
    var status = "ACTIVE"
    val schedules = mutableListOf<Schedule>()
    val endDate: LocalDate get() = startDate.plusDays(durationDays - 1L)
}

internal class Schedule(val id: Long, val programId: Long, var date: LocalDate, var time: LocalTime) {
    /** PENDING, DONE, SKIPPED or RESCHEDULED as stored; MISSED is worked out on read. */
    var status = "PENDING"
    var doneAt: LocalDateTime? = null
    var rescheduleCount = 0
    var rescheduledFromId: Long? = null
}

internal class Progress(
    val id: Long, val programId: Long, var scheduleId: Long?, val notes: String?, val painLevel: Int?, val createdAt: LocalDateTime,
) {
    /** The session was picked by the stand-in (today's earliest open one), not yet named by a schedule sync. */
    var provisional = false
}

internal class ChatMsg(val id: Long, val userId: Long, var text: String?, val fileId: String?, val sender: String, val createdAt: LocalDateTime) {
    var editedAt: LocalDateTime? = null
    /** Read by the other side: the support operator for USER messages, the user for SUPPORT ones. */
    var read = false
}

internal class Notice(val id: Long, val userId: Long, val type: String, val title: String, val body: String, val createdAt: LocalDateTime) {
    var read = false
}

internal class Store(val seed: Seed, val clock: Clock, var accessTtl: Duration, val refreshTtl: Duration) {
    private val random = SecureRandom()
    private val seqs = HashMap<String, Long>()
    fun nextId(kind: String): Long = seqs.merge(kind, 1L, Long::plus)!!

    val users = LinkedHashMap<Long, User>()
    val sessions = mutableListOf<Session>()
    val otps = HashMap<String, Otp>()
    val lastOtps = HashMap<String, String>()
    val unlinkedPhones = seed.telegramNotLinkedPhones.map(::phoneKey).toMutableSet()
    /** (user id, device) pairs whose password sign-in waits for a code; the time it was asked. */
    val pendingLogins = HashMap<Pair<Long, String>, Instant>()
    val access = mutableListOf<Access>()
    val orders = LinkedHashMap<Long, Order>()
    val programs = LinkedHashMap<Long, Program>()
    val progress = mutableListOf<Progress>()
    val chat = mutableListOf<ChatMsg>()
    val notices = mutableListOf<Notice>()
    /** user id -> (token -> platform). */
    val deviceTokens = HashMap<Long, LinkedHashMap<String, String>>()
    val syncEvents = HashSet<String>()

    fun now(): Instant = clock.instant()
    fun today(): LocalDate = LocalDate.now(clock)
    fun nowLocal(): LocalDateTime = LocalDateTime.now(clock).truncatedTo(ChronoUnit.SECONDS)

    fun userByPhone(phone: String): User? = phoneKey(phone).let { key -> users.values.firstOrNull { phoneKey(it.phone) == key } }

    // ---- tokens ----

    private fun token(prefix: String): String {
        val bytes = ByteArray(24).also(random::nextBytes)
        return prefix + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    }

    /** Opens a session for [user] and answers the token pair the app stores. */
    fun issueTokens(user: User): JsonObject {
        val s = Session(user.id, token("at_"), token("rt_"), now().plus(accessTtl), now().plus(refreshTtl))
        sessions += s
        return obj(
            "accessToken" to s.access, "refreshToken" to s.refresh, "tokenType" to "Bearer",
            "expiresIn" to accessTtl.seconds, "userId" to user.id,
        )
    }

    fun sessionByAccess(token: String): Session? = sessions.firstOrNull { it.access == token }
    fun sessionByRefresh(token: String): Session? = sessions.firstOrNull { it.refresh == token && it.refreshExpiresAt.isAfter(now()) }

    // ---- codes ----

    fun newOtp(phone: String): String {
        val code = (random.nextInt(900_000) + 100_000).toString()
        otps[phoneKey(phone)] = Otp(code, now().plus(Duration.ofMinutes(5)))
        lastOtps[phoneKey(phone)] = code
        return code
    }

    /** Checks the code sent to [phone]; a used code is spent when [consume]. Five wrong tries spend it too. */
    fun checkOtp(call: Call, phone: String, code: String, consume: Boolean = true) {
        val key = phoneKey(phone)
        val otp = otps[key]?.takeIf { it.expiresAt.isAfter(now()) } ?: throw call.fail(400, "otp_expired")
        if (otp.code != code.trim()) {
            if (++otp.attempts >= 5) otps.remove(key)
            throw call.fail(400, "otp_wrong")
        }
        if (consume) otps.remove(key)
    }

    fun requireLinked(call: Call, phone: String) {
        if (phoneKey(phone) in unlinkedPhones) throw SoftFail("TELEGRAM_NOT_LINKED", t(call.lang, "tg_not_linked", TELEGRAM_BOT))
    }

    // ---- catalog and access ----

    fun exercise(call: Call, id: Long): SeedExercise = seed.exercises.firstOrNull { it.id == id } ?: throw call.fail(404, "not_found")

    fun hasAccess(user: User?, ex: SeedExercise): Boolean =
        ex.price <= 0L || (user != null && access.any { it.userId == user.id && it.exerciseId == ex.id })

    fun grant(user: User, ex: SeedExercise, orderId: Long?) {
        if (access.none { it.userId == user.id && it.exerciseId == ex.id }) access += Access(user.id, ex.id, nowLocal(), orderId)
    }

    fun notify(user: User, type: String, title: String, body: String) {
        notices += Notice(nextId("notice"), user.id, type, title, body, nowLocal())
    }

    fun deleteUser(user: User) {
        users.remove(user.id)
        sessions.removeAll { it.userId == user.id }
        pendingLogins.keys.removeAll { it.first == user.id }
        access.removeAll { it.userId == user.id }
        orders.values.removeAll { it.userId == user.id }
        val ids = programs.values.filter { it.userId == user.id }.map { it.id }.toSet()
        programs.keys.removeAll(ids)
        progress.removeAll { it.programId in ids }
        chat.removeAll { it.userId == user.id }
        notices.removeAll { it.userId == user.id }
        deviceTokens.remove(user.id)
    }

    companion object {
        const val TELEGRAM_BOT = "sample_signin_helper"
    }
}

/** Digits only, so "+998 90 123 45 67" and "998901234567" are the same phone. */
internal fun phoneKey(phone: String): String = phone.filter(Char::isDigit)

internal fun LocalDateTime.iso(): String = truncatedTo(ChronoUnit.SECONDS).toString().let { if (it.length == 16) "$it:00" else it }
internal fun LocalTime.hhmm(): String = "%02d:%02d".format(hour, minute)

/** Parses an ISO date (2026-12-31, also with a time part) or the display form 31.12.2026. */
internal fun parseDate(raw: String?): LocalDate? {
    val s = raw?.trim().orEmpty()
    runCatching { return LocalDate.parse(s.take(10)) }
    val p = s.split('.')
    if (p.size == 3 && p[2].length == 4) runCatching { return LocalDate.of(p[2].toInt(), p[1].toInt(), p[0].toInt()) }
    return null
}

/** Parses "HH:mm", "H:mm" or "HH:mm:ss". */
internal fun parseTime(raw: String?): LocalTime? {
    val p = raw?.trim()?.split(':', '.').orEmpty()
    val h = p.getOrNull(0)?.toIntOrNull() ?: return null
    val m = p.getOrNull(1)?.toIntOrNull() ?: return null
    return if (h in 0..23 && m in 0..59) LocalTime.of(h, m) else null
}
