package uz.ilkhom.orto.data.local

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Tracks which reminder schedules the user has marked as done.
 * Non-positive schedule ids are ignored.
 */
class CompletedScheduleStore {
    /**
     * Kept in memory only, so it empties when the process ends.
     */
    private val _completed = MutableStateFlow<Set<Long>>(emptySet())
    val completed: StateFlow<Set<Long>> = _completed.asStateFlow()

    fun markDone(scheduleId: Long) {
        if (scheduleId <= 0) return
        // update is an atomic read-modify-write, so concurrent marks are not lost. A duplicate id
        // leaves the set unchanged.
        _completed.update { it + scheduleId }
    }

    fun clear() {
        _completed.value = emptySet()
    }
}
