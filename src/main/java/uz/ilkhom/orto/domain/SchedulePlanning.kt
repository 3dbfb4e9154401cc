package uz.ilkhom.orto.domain

import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import uz.ilkhom.orto.data.remote.dto.ScheduleDto
import uz.ilkhom.orto.data.remote.dto.UserProgramDto
import uz.ilkhom.orto.util.isoDateOf

// Mashq rejasi holatini "bugun" bo‘yicha qayta hisoblash.
//  • "startable" — status boshlanadigan (yoki noma'lum) va o‘z vaqti
//    (plannedTime) kelgan mashq.
//  • "missed"    — bugungi mashq, undan keyingi rejalashtirilgan mashq vaqti
//    allaqachon kelgan.

private val StartableStatuses = setOf("PENDING", "DELAYED", "RESCHEDULED")

// plannedTime ("HH:mm", "HH.mm" yoki "HH-mm") ni kun boshidan daqiqalarga aylantiradi.
fun plannedMinutesOf(schedule: ScheduleDto): Int? {
    val time = schedule.plannedTime ?: return null
    val parts = time.split(":", ".", "-")
    val h = parts.getOrNull(0)?.toIntOrNull() ?: return null
    val m = parts.getOrNull(1)?.toIntOrNull() ?: return null
    // Out-of-range parts give null, not a clamped value; "07.30" gives 7 * 60 + 30 = 450.
    if (h !in 0..23 || m !in 0..59) return null
    return h * 60 + m
}

// Mashq hozir boshlanishi mumkinmi: status boshlanadigan bo‘lishi (yoki
// ko‘rsatilmagan bo‘lishi) va o‘z vaqti kelgan bo‘lishi kerak.
fun isStartable(schedule: ScheduleDto, nowMinutes: Int): Boolean {
    val status = schedule.status?.uppercase()
    if (status != null && status !in StartableStatuses) return false
    // With no readable time, a startable or null status alone allows the start.
    val planned = plannedMinutesOf(schedule) ?: return true
    return nowMinutes >= planned
}

// Mashq vaqti o‘tib ketganmi (shu kundagi keyingi rejalashtirilgan mashq vaqti
// kelgan bo‘lsa, u o‘tkazib yuborilgan hisoblanadi)?
private fun isPastDeadline(
    slot: ScheduleDto,
    todaySchedules: List<ScheduleDto>,
    nowMinutes: Int,
): Boolean {
    val planned = plannedMinutesOf(slot) ?: return false
    val nextPlanned = todaySchedules
        .mapNotNull { plannedMinutesOf(it) }
        .filter { it > planned }
        .minOrNull()
    // Only strictly later times count, so the day's last slot is never marked missed here; slots
    // at 450 and 600 make the 450 slot missed from 600 on.
    return nextPlanned != null && nowMinutes >= nextPlanned
}

// Reja statuslarini qayta hisoblash:
//  - completed ichidagi scheduleId → DONE
//  - status DONE/SKIPPED tegilmaydi
//  - bugungi qolgan mashqlar:
//      • vaqti o‘tib ketgan (keyingi mashq vaqti kelgan) → MISSED,
//      • aks holda MISSED → PENDING, boshqalari o‘zgarmaydi
//  - boshqa kunlar o‘z holicha qoladi
fun overlayProgram(program: UserProgramDto?, completed: Set<Long>): UserProgramDto? {
    if (program == null) return null
    val schedules = program.schedules ?: return program
    val now = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
    val todayIso = now.date.toString()
    val nowMinutes = now.hour * 60 + now.minute
    // DONE and SKIPPED slots stay in this list, so their times still set deadlines for earlier
    // slots.
    val todaySchedules = schedules.filter { isoDateOf(it.plannedDate) == todayIso }

    val updated = schedules.map { s ->
        val status = s.status?.uppercase()
        val isToday = isoDateOf(s.plannedDate) == todayIso
        val terminal = status == "DONE" || status == "SKIPPED"
        when {
            // A completed id overrides any stored status, even DONE or SKIPPED; a null id never
            // matches.
            s.scheduleId != null && s.scheduleId in completed -> s.copy(status = "DONE", completed = 1)
            isToday && !terminal -> when {
                isPastDeadline(s, todaySchedules, nowMinutes) -> s.copy(status = "MISSED", completed = 0)
                status == "MISSED" -> s.copy(status = "PENDING", completed = 0)
                else -> s
            }
            else -> s
        }
    }
    return program.copy(schedules = updated)
}

// Bugungi hali yakunlanmagan (DONE/SKIPPED/MISSED emas) mashqlar, plannedTime bo‘yicha tartiblangan.
fun computeTodayPending(program: UserProgramDto?): List<ScheduleDto> {
    if (program == null) return emptyList()
    val todayIso = Clock.System.now()
        .toLocalDateTime(TimeZone.currentSystemDefault())
        .date.toString()
    return (program.schedules ?: emptyList())
        .filter { isoDateOf(it.plannedDate) == todayIso }
        .filter {
            val st = it.status?.uppercase()
            st != "DONE" && st != "SKIPPED" && st != "MISSED"
        }
        .sortedBy { plannedMinutesOf(it) ?: -1 }
}
