/*
 * Loads one exercise when created, lets the user set a program's length, daily session count and
 * session times, then submits them as a new user program. Every change goes through _state.update,
 * so the screen observes a single StateFlow. Changing the session count resizes the times list
 * with resizeTimes so it matches sessionsPerDay. createProgram reads the state before it launches,
 * so edits made during the request are not sent.
 */
package uz.ilkhom.orto.ui.screens.exercises

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import uz.ilkhom.orto.data.remote.dto.LocalTimeDto
import uz.ilkhom.orto.data.remote.dto.UserProgramCreateDto
import uz.ilkhom.orto.data.remote.serverMessage
import uz.ilkhom.orto.data.repository.ExerciseRepository
import uz.ilkhom.orto.data.repository.ProgramRepository
import uz.ilkhom.orto.ui.components.Toaster
import uz.ilkhom.orto.util.toDisplayDate

class ExerciseDetailViewModel(
    private val exerciseId: Long,
    private val exerciseRepository: ExerciseRepository,
    private val programRepository: ProgramRepository,
    private val toaster: Toaster,
) : ViewModel() {
    private val _state = MutableStateFlow(ExerciseDetailState())
    val state: StateFlow<ExerciseDetailState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            exerciseRepository.getExerciseDetail(exerciseId)
                .onSuccess { ex -> _state.update { it.copy(isLoading = false, exercise = ex) } }
                .onFailure { e -> _state.update { it.copy(isLoading = false, error = e.serverMessage()) } }
        }
    }

    /**
     * Out-of-range input is clamped, so 90 becomes 60 and 3 becomes 7.
     */
    fun setDurationDays(value: Int) = _state.update { it.copy(durationDays = value.coerceIn(DURATION_MIN_DAYS, DURATION_MAX_DAYS)) }

    fun setSessionsPerDay(value: Int) = _state.update {
        val c = value.coerceIn(SESSIONS_MIN, SESSIONS_MAX)
        // Times are resized in the same update as the count, so the two stay in step. For example,
        // going from 3 sessions to 1 keeps only the first time.
        it.copy(sessionsPerDay = c, times = resizeTimes(it.times, c))
    }

    fun setSessionTime(index: Int, hour: Int, minute: Int) = _state.update {
        val list = it.times.toMutableList()
        // An out-of-range index leaves the times unchanged.
        if (index in list.indices) list[index] = LocalTimeDto(hour, minute)
        it.copy(times = list)
    }

    fun createProgram() {
        val s = _state.value
        // Prevents a second submission while a request is in flight.
        if (s.isCreating) return
        _state.update { it.copy(isCreating = true, error = null) }
        viewModelScope.launch {
            // The start date is today in the device's time zone.
            val today = Clock.System.todayIn(TimeZone.currentSystemDefault()).toDisplayDate()
            val dto = UserProgramCreateDto(
                exerciseId = exerciseId,
                durationDays = s.durationDays,
                sessionPerDay = s.sessionsPerDay,
                startDate = today,
                times = s.times.map { hhmmss(it) },
            )
            programRepository.createProgram(dto)
                .onSuccess {
                    _state.update { it.copy(isCreating = false, programCreated = true) }
                    // The toast fires only after the state marks the program as created.
                    toaster.success(toaster.strings.programCreatedToast)
                }
                .onFailure { e ->
                    _state.update { it.copy(isCreating = false, error = e.serverMessage()) }
                    toaster.error(e)
                }
        }
    }
}

const val SESSIONS_MIN = 1

const val SESSIONS_MAX = 8

const val DURATION_MIN_DAYS = 7

const val DURATION_MAX_DAYS = 60

/**
 * Zero-pads each field, so 8:5:0 becomes "08:05:00".
 */
internal fun hhmmss(t: LocalTimeDto): String {
    fun Int.pad() = toString().padStart(2, '0')
    return "${t.hour.pad()}:${t.minute.pad()}:${t.second.pad()}"
}

// Keep existing custom times when re-counting; only add/drop the tail.
internal fun resizeTimes(current: List<LocalTimeDto>, newCount: Int): List<LocalTimeDto> = when {
    // An unchanged count returns the same list.
    newCount == current.size -> current
    newCount < current.size -> current.take(newCount)
    else -> current + defaultTimes(newCount).drop(current.size)
}

// A sensible 08:00→20:00 spread (snapped to 5-minute steps) used as the initial fill for sessions.
internal fun defaultTimes(count: Int): List<LocalTimeDto> {
    // 480 minutes is 08:00.
    val startMin = 480
    // Spreads 720 minutes over count-1 gaps. With a count of 4 the step is 240, giving 08:00,
    // 12:00, 16:00 and 20:00. A single session gets 08:00 only.
    val step = if (count > 1) 12 * 60 / (count - 1) else 0
    return (0 until count).map { i ->
        val total = (startMin + i * step).coerceAtMost(22 * 60)
        // The minutes are floored to a multiple of 5. With a count of 8 the step is 102, so
        // session 3 at 786 minutes (13:06) becomes 13:05.
        LocalTimeDto(total / 60, ((total % 60) / 5) * 5)
    }
}
