// Backend stand-in: user programs (create builds the schedules, my, archive, cancel), progress and
// schedule sync (both mark sessions done), and the statistics computed from the done sessions:
// dashboard, rehab snapshots, achievements (the ids of the app's statsAchievementCatalog).
package stubs.backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime

internal fun programRoutes(r: Router, s: Store) {
    r.post("api/mobile/user-program/create") { c ->
        val u = c.me
        val ex = s.exercise(c, c.long("exerciseId"))
        if (!s.hasAccess(u, ex)) throw c.fail(403, "exercise_locked")
        val days = c.int("durationDays").also { if (it !in 1..365) throw ApiError(400, "durationDays must be 1..365") }
        val perDay = c.int("sessionPerDay").also { if (it !in 1..10) throw ApiError(400, "sessionPerDay must be 1..10") }
        val start = parseDate(c.str("startDate")) ?: throw ApiError(400, "startDate must be a date (yyyy-MM-dd or dd.MM.yyyy)")
        val times = c.array("times").map {
            parseTime((it as? JsonPrimitive)?.contentOrNull) ?: throw ApiError(400, "times must hold times like 08:00 or 08:00:00")
        }.sorted()
        if (times.size != perDay) throw ApiError(400, "times must hold $perDay times (one per session)")
        val p = Program(s.nextId("program"), u.id, ex.id, days, perDay, start, times, s.nowLocal())
        for (d in 0 until days) for (time in times) p.schedules += Schedule(s.nextId("schedule"), p.id, start.plusDays(d.toLong()), time)
        s.programs[p.id] = p
        u.lastLang = c.lang
        s.notify(u, "PROGRAM_CREATED", t(c.lang, "n_program_created"), t(c.lang, "n_program_created_body", ex.name.loc(c.lang), start, days, perDay))
        ok(programJson(s, p, c.lang), "Program created")
    }

    r.get("api/mobile/user-program/my") { c ->
        val status = c.query["status"]?.trim()?.uppercase()?.takeIf { it.isNotEmpty() }
        ok(mine(s, c.me).filter { status == null || s.programStatus(it) == status }.map { programJson(s, it, c.lang) })
    }

    r.get("api/mobile/user-program/my/archive") { c ->
        ok(mine(s, c.me).filter { s.programStatus(it) != "ACTIVE" }.reversed().map { programJson(s, it, c.lang) })
    }

    r.post("api/mobile/user-program/my/{id}/cancel") { c ->
        val p = ownProgram(c, s, c.pathLong("id"))
        if (s.programStatus(p) != "ACTIVE") throw c.fail(409, "program_not_active")
        p.status = "CANCELLED"
        ok(programJson(s, p, c.lang), "Program cancelled")
    }

    r.post("api/mobile/user-program-progress/create") { c ->
        val p = ownProgram(c, s, c.long("userProgramId"))
        // A finished program still takes results (an offline queue may send them late); a cancelled one does not.
        if (s.programStatus(p) == "CANCELLED") throw c.fail(409, "program_not_active")
        val pain = c.optInt("painLevel")?.also { if (it !in 0..10) throw ApiError(400, "painLevel must be 0..10") }
        // The session this result is for: today's earliest one not done yet. A schedule sync that
        // follows (the app sends one naming the session) moves the mark to the session it names.
        val sch = p.schedules.filter { it.date == s.today() && it.status in OPEN }.minByOrNull { it.time }
        sch?.apply { status = "DONE"; doneAt = s.nowLocal() }
        val pr = Progress(s.nextId("progress"), p.id, sch?.id, c.optStr("notes")?.take(1000), pain, s.nowLocal())
        pr.provisional = sch != null
        s.progress += pr
        ok(progressJson(pr), "Progress saved")
    }

    r.get("api/mobile/user-program-progress/{programId}") { c ->
        val p = ownProgram(c, s, c.pathLong("programId"))
        ok(s.progress.filter { it.programId == p.id }.map(::progressJson))
    }

    r.post("api/mobile/sync/schedules") { c ->
        val u = c.me
        val updated = mutableListOf<Long>()
        val ignored = mutableListOf<Long>()
        for (a in c.array("actions")) {
            val o = a as? JsonObject ?: continue
            val id = (o["scheduleId"] as? JsonPrimitive)?.longOrNull ?: continue
            val p = mine(s, u).firstOrNull { pr -> pr.schedules.any { it.id == id } }
            val sch = p?.schedules?.first { it.id == id }
            if (p == null || sch == null) { ignored += id; continue }
            val event = (o["eventId"] as? JsonPrimitive)?.contentOrNull?.let { "${u.id}:$it" }
            // An event already applied (a replay from the offline queue) is acknowledged, not applied twice.
            if (event != null && event in s.syncEvents) { updated += id; continue }
            if (applyAction(s, p, sch, o)) { updated += id; event?.let(s.syncEvents::add) } else ignored += id
        }
        ok(obj("updatedSchedules" to updated, "ignoredSchedules" to ignored))
    }

    // ---- statistics ----

    r.get("user/me/dashboard") { c ->
        val u = c.me
        val today = s.today()
        val programs = mine(s, u)
        val done = doneDates(s, u)
        val todays = programs.filter { s.programStatus(it) == "ACTIVE" }.flatMap { p -> p.schedules.filter { it.date == today } }
        val todayDone = todays.count { it.status == "DONE" }
        val streak = currentStreak(done.toSet(), today)
        val left = todays.size - todayDone
        val tip = when {
            programs.isEmpty() -> t(c.lang, "tip_start")
            todays.isNotEmpty() && left == 0 -> t(c.lang, "tip_all_done")
            left > 0 && streak >= 2 -> t(c.lang, "tip_streak", streak)
            left > 0 -> t(c.lang, "tip_today_left", left)
            else -> t(c.lang, "tip_come_back")
        }
        ok(obj(
            "currentStreak" to streak, "longestStreak" to longestStreak(done.toSet()),
            "todayDone" to todayDone, "todayTotal" to todays.size,
            "weekDone" to done.count { !it.isBefore(today.with(DayOfWeek.MONDAY)) && !it.isAfter(today) },
            "totalSessionsEver" to done.size, "motivationalTip" to tip,
            "programs" to programs.filter { s.programStatus(it) != "CANCELLED" }.map { p ->
                val (d, total) = counts(p)
                obj("programId" to p.id, "exerciseName" to exName(s, p, c.lang), "progressPercent" to percent(d, total), "doneCount" to d, "totalCount" to total)
            },
        ))
    }

    r.get("user/me/rehab-snapshots") { c ->
        val done = doneDates(s, c.me)
        val today = s.today()
        ok(obj("days" to (6 downTo 0).map { today.minusDays(it.toLong()) }.map { d ->
            obj("date" to d.toString(), "dayOfWeek" to d.dayOfWeek.name, "doneCount" to done.count { it == d })
        }))
    }

    r.get("user/me/achievements") { c ->
        val u = c.me
        val done = doneDates(s, u)
        val days = done.toSet()
        val longest = longestStreak(days)
        val fullPrograms = mine(s, u).count { p -> counts(p).let { (d, total) -> total > 0 && d == total } }
        val bestWeek = days.groupBy { it.with(DayOfWeek.MONDAY) }.values.maxOfOrNull { it.size } ?: 0
        val painDrop = painDrop(s, u)
        val list = listOf(
            "FIRST_SESSION" to (done.size to 1), "TEN_SESSIONS" to (done.size to 10),
            "FIFTY_SESSIONS" to (done.size to 50), "HUNDRED_SESSIONS" to (done.size to 100),
            "STREAK_3" to (longest to 3), "STREAK_7" to (longest to 7), "STREAK_30" to (longest to 30),
            "FIRST_PROGRAM_COMPLETED" to (fullPrograms to 1), "THREE_PROGRAMS_COMPLETED" to (fullPrograms to 3),
            "WEEKLY_CHAMPION" to (bestWeek to 7), "PAIN_REDUCED_3" to (painDrop to 3), "PAIN_REDUCED_5" to (painDrop to 5),
        )
        ok(list.map { (type, vt) ->
            obj("type" to type, "unlocked" to (vt.first >= vt.second), "progress" to minOf(vt.first, vt.second), "target" to vt.second)
        })
    }
}

private val OPEN = setOf("PENDING", "RESCHEDULED")

/** ACTIVE, CANCELLED, or COMPLETED once every session is done or skipped or the last day is over. */
internal fun Store.programStatus(p: Program): String = when {
    p.status == "CANCELLED" -> "CANCELLED"
    p.schedules.none { it.status in OPEN } -> "COMPLETED"
    today().isAfter(maxOf(p.endDate, p.schedules.maxOf { it.date })) -> "COMPLETED"
    else -> "ACTIVE"
}

private fun Store.scheduleStatus(p: Program, sch: Schedule): String = when {
    sch.status !in OPEN -> sch.status
    p.status == "CANCELLED" -> "CANCELLED"
    sch.date.isBefore(today()) -> "MISSED"
    else -> sch.status
}

private fun mine(s: Store, u: User) = s.programs.values.filter { it.userId == u.id }

private fun ownProgram(c: Call, s: Store, id: Long): Program =
    s.programs[id]?.takeIf { it.userId == c.me.id } ?: throw c.fail(404, "not_found")

private fun counts(p: Program) = p.schedules.count { it.status == "DONE" } to p.schedules.size
private fun percent(done: Int, total: Int) = if (total == 0) 0 else done * 100 / total
private fun exName(s: Store, p: Program, lang: String) = s.seed.exercises.firstOrNull { it.id == p.exerciseId }?.name.loc(lang)

internal fun programJson(s: Store, p: Program, lang: String): JsonObject {
    val ex = s.seed.exercises.firstOrNull { it.id == p.exerciseId }
    val (done, total) = counts(p)
    return obj(
        "id" to p.id, "exerciseId" to p.exerciseId, "exerciseName" to ex?.name.loc(lang),
        "exerciseDescription" to ex?.description.loc(lang), "durationDays" to p.durationDays, "sessionPerDay" to p.sessionPerDay,
        "startDate" to p.startDate.toString(), "endDate" to p.endDate.toString(), "times" to p.times.map { it.hhmm() },
        "progress" to percent(done, total), "status" to s.programStatus(p), "doneCount" to done, "totalCount" to total,
        "schedules" to p.schedules.sortedWith(compareBy({ it.date }, { it.time })).map { sch ->
            obj(
                "scheduleId" to sch.id, "userProgramId" to p.id, "plannedDate" to sch.date.toString(), "plannedTime" to sch.time.hhmm(),
                "status" to s.scheduleStatus(p, sch), "state" to 1, "completed" to if (sch.status == "DONE") 1 else 0,
                "rescheduleCount" to sch.rescheduleCount,
                "rescheduledFromId" to sch.rescheduledFromId,
            )
        },
        "steps" to ex?.let { stepsJson(it, lang) },
    )
}

private fun progressJson(p: Progress) = obj(
    "id" to p.id, "userProgramId" to p.programId, "scheduleId" to p.scheduleId,
    "type" to if (p.scheduleId != null) "SESSION_DONE" else "NOTE", "notes" to p.notes, "painLevel" to p.painLevel,
    "createdDate" to p.createdAt.iso(),
)

/** Applies one offline action (DONE, SKIPPED, RESCHEDULED, PENDING and their spellings); false when it does not apply. */
private fun applyAction(s: Store, p: Program, sch: Schedule, o: JsonObject): Boolean {
    if (s.programStatus(p) == "CANCELLED") return false
    fun field(k: String) = (o[k] as? JsonPrimitive)?.contentOrNull
    return when (field("action")?.trim()?.uppercase()) {
        "DONE", "COMPLETE", "COMPLETED" -> {
            if (sch.status == "SKIPPED") return false
            claimProvisional(s, p, sch)
            if (sch.status != "DONE") { sch.status = "DONE"; sch.doneAt = parseDateTime(s, field("clientTime")) ?: s.nowLocal() }
            true
        }
        "SKIP", "SKIPPED" -> if (sch.status == "DONE") false else { sch.status = "SKIPPED"; true }
        "RESCHEDULE", "RESCHEDULED", "DELAY", "DELAYED", "SNOOZE" -> {
            val raw = field("newPlannedTime")
            val at = parseDateTime(s, raw)
            val time = at?.toLocalTime() ?: parseTime(raw)
            if (sch.status !in OPEN || time == null) false else {
                at?.let { sch.date = it.toLocalDate() }
                sch.time = time; sch.status = "RESCHEDULED"; sch.rescheduleCount++
                true
            }
        }
        "PENDING", "UNDO", "RESET" -> { sch.status = "PENDING"; sch.doneAt = null; true }
        else -> false
    }
}

/**
 * A DONE sync right after a progress result names the session that result was for: the session the
 * result marked on its own (if another) goes back to open, so one result counts one session.
 */
private fun claimProvisional(s: Store, p: Program, sch: Schedule) {
    val pr = s.progress.lastOrNull { it.programId == p.id && it.provisional } ?: return
    pr.provisional = false
    if (Duration.between(pr.createdAt, s.nowLocal()) > Duration.ofMinutes(10) || pr.scheduleId == sch.id) return
    p.schedules.firstOrNull { it.id == pr.scheduleId && it.status == "DONE" }?.apply { status = "PENDING"; doneAt = null }
    pr.scheduleId = sch.id
}

private fun parseDateTime(s: Store, raw: String?): LocalDateTime? {
    val text = raw?.trim()?.takeIf { it.length > 10 } ?: return null
    runCatching { return Instant.parse(text).atZone(s.clock.zone).toLocalDateTime() }
    return runCatching { LocalDateTime.parse(text.replace(' ', 'T').substringBefore('.')) }.getOrNull()
}

/** The day of each done session (one entry per session). */
private fun doneDates(s: Store, u: User): List<LocalDate> =
    mine(s, u).flatMap { p -> p.schedules.mapNotNull { sch -> sch.doneAt?.takeIf { sch.status == "DONE" }?.toLocalDate() } }

private fun currentStreak(days: Set<LocalDate>, today: LocalDate): Int {
    var d = if (today in days) today else today.minusDays(1)
    var n = 0
    while (d in days) { n++; d = d.minusDays(1) }
    return n
}

private fun longestStreak(days: Set<LocalDate>): Int =
    days.maxOfOrNull { start -> if (start.minusDays(1) in days) 0 else generateSequence(start) { it.plusDays(1) }.takeWhile { it in days }.count() } ?: 0

/** The largest fall of the pain level from an earlier result to a later one. */
private fun painDrop(s: Store, u: User): Int {
    val ids = mine(s, u).map { it.id }.toSet()
    var best = 0
    var peak = -1
    for (p in s.progress.filter { it.programId in ids && it.painLevel != null }.sortedBy { it.id }) {
        peak = maxOf(peak, p.painLevel!!)
        best = maxOf(best, peak - p.painLevel)
    }
    return best
}
