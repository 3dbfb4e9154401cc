/*
 * Immutable exercises-screen snapshot; isLoading defaults true so the first frame shows a loader.
 */
package uz.ilkhom.orto.ui.screens.exercises

import uz.ilkhom.orto.data.remote.dto.ExerciseDto

data class ExercisesState(
    val categoryName: String = "",
    val exercises: List<ExerciseDto> = emptyList(),
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
)
