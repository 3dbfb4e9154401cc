/*
 * The exercise detail screen's state. It starts loading, with a 14-day, twice-daily plan whose
 * default times from defaultTimes(2) are 08:00 and 20:00.
 */
package uz.ilkhom.orto.ui.screens.exercises

import uz.ilkhom.orto.data.remote.dto.ExerciseDto
import uz.ilkhom.orto.data.remote.dto.LocalTimeDto

data class ExerciseDetailState(
    val exercise: ExerciseDto? = null,
    val isLoading: Boolean = true,
    val durationDays: Int = 14,
    val sessionsPerDay: Int = 2,
    val times: List<LocalTimeDto> = defaultTimes(2),
    val isCreating: Boolean = false,
    val programCreated: Boolean = false,
    val error: String? = null,
)
