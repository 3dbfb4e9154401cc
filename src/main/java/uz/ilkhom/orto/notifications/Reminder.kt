package uz.ilkhom.orto.notifications

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.serialization.Serializable

import uz.ilkhom.orto.data.remote.dto.UserProgramDto
import uz.ilkhom.orto.ui.i18n.Strings
import uz.ilkhom.orto.util.isoDateOf

/**
 * When built by remindersFor, hour is 0..23 and minute is 0..59.
 */
@Serializable
data class Reminder(
    val key: String,
    val title: String,
    val body: String,
    val hour: Int,
    val minute: Int,
    /** Epoch millis at which the program's course ends (23:59:59 on its final day). */
    val endEpochMillis: Long,
)

/** Program id encoded in a reminder key of the form "prog-<id>-slot-<n>", or null. */
fun programIdFromReminderKey(key: String?): Long? {
    if (key == null) return null
    // A key without "prog-" gives an empty rest, and so null.
    val rest = key.substringAfter("prog-", "")
    if (rest.isEmpty()) return null
    // Example: "prog-42-slot-1" gives 42, and "prog-42" with no slot suffix also gives 42.
    return rest.substringBefore("-slot-", rest).toLongOrNull()
}

/**
 * One reminder for each distinct time-of-day slot of every ACTIVE program,
 * valid until that program's course ends.
 */
fun remindersFor(programs: List<UserProgramDto>, strings: Strings): List<Reminder> {
    val out = mutableListOf<Reminder>()
    for (p in programs) {
        // The status match ignores case, and a null status skips the program.
        if (p.status?.uppercase() != "ACTIVE") continue
        // Preferred: the program's explicit daily times.
        val times = (p.times ?: emptyList()).mapNotNull(::normalizeTime).distinct()
        // Fallback: distinct times of the program's schedules.
        val slots = times.ifEmpty {
            (p.schedules ?: emptyList()).mapNotNull { normalizeTime(it.plannedTime) }.distinct()
        }
        if (slots.isEmpty()) continue
        // A program whose end date cannot be worked out gets no reminders.
        val endMillis = endMillisOf(p) ?: continue
        val name = p.exerciseName?.takeIf { it.isNotBlank() } ?: ""
        // The slot index follows the deduplicated order, so reordering the times remaps keys to
        // times.
        slots.forEachIndexed { i, (h, m) ->
            out += Reminder(
                key = "prog-${p.id}-slot-$i",
                title = strings.notifReminderTitle,
                body = strings.notifReminderBody(name),
                hour = h,
                minute = m,
                endEpochMillis = endMillis,
            )
        }
    }
    return out
}

/** Parse a planned time ("07:00" / "07:00:00" / "7:00") into (hour, minute). */
private fun normalizeTime(raw: String?): Pair<Int, Int>? {
    if (raw.isNullOrBlank()) return null
    // Seconds are ignored: "07:00:00" and "07.00" both give (7, 0).
    val parts = raw.trim().split(":", ".", "-")
    val h = parts.getOrNull(0)?.toIntOrNull() ?: return null
    val m = parts.getOrNull(1)?.toIntOrNull() ?: return null
    return if (h in 0..23 && m in 0..59) h to m else null
}

/** End of the course (23:59:59 on its last scheduled day), or null if unknown. */
private fun endMillisOf(p: UserProgramDto): Long? {
    // A null from isoDateOf or an unparsable date throws here and ends as null.
    val end = runCatching {
        when {
            !p.endDate.isNullOrBlank() -> LocalDate.parse(isoDateOf(p.endDate)!!)
            !p.startDate.isNullOrBlank() && p.durationDays != null ->
                LocalDate.parse(isoDateOf(p.startDate)!!).plus(p.durationDays - 1, DateTimeUnit.DAY)
            else -> (p.schedules ?: emptyList())
                .mapNotNull { isoDateOf(it.plannedDate) }
                .maxOrNull()?.let { LocalDate.parse(it) }
        }
    }.getOrNull() ?: return null
    return LocalDateTime(end.year, end.monthNumber, end.dayOfMonth, 23, 59, 59)
        .toInstant(TimeZone.currentSystemDefault())
        .toEpochMilliseconds()
}
