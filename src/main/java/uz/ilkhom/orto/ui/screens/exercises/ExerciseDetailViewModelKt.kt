@file:JvmName("ExerciseDetailViewModelKt")

package uz.ilkhom.orto.ui.screens.exercises

import uz.ilkhom.orto.data.remote.dto.LocalTimeDto

const val SESSIONS_MIN = 1

const val SESSIONS_MAX = 8

const val DURATION_MIN_DAYS = 7

const val DURATION_MAX_DAYS = 60

internal fun hhmmss(t: LocalTimeDto): String {
    fun Int.pad() = toString().padStart(2, '0')
    // For example, 8:05 becomes "08:05:00".
    return "${t.hour.pad()}:${t.minute.pad()}:${t.second.pad()}"
}

// Keep existing custom times when re-counting; only add/drop the tail.
internal fun resizeTimes(current: List<LocalTimeDto>, newCount: Int): List<LocalTimeDto> = when {
    newCount == current.size -> current
    newCount < current.size -> current.take(newCount)
    else -> current + defaultTimes(newCount).drop(current.size)
}

// A sensible 08:00→20:00 spread (snapped to 5-minute steps) used as the initial fill for sessions.
internal fun defaultTimes(count: Int): List<LocalTimeDto> {
    val startMin = 480
    // Spreads sessions over 12 hours from 08:00. For 8 sessions the step is 102 min, and the last
    // slot is 1194 min, or 19:50 after snapping down.
    val step = if (count > 1) 12 * 60 / (count - 1) else 0
    return (0 until count).map { i ->
        val total = (startMin + i * step).coerceAtMost(22 * 60)
        LocalTimeDto(total / 60, ((total % 60) / 5) * 5)
    }
}
