/*
 * Screen state: the loaded program, the pain and notes inputs, and the loading, submitting and
 * done flags.
 */
package uz.ilkhom.orto.ui.screens.programs

import uz.ilkhom.orto.data.remote.dto.UserProgramDto

data class ExerciseStepsState(
    val program: UserProgramDto? = null,
    val isLoading: Boolean = true,
    val painLevel: Int = 3,
    val notes: String = "",
    val isSubmitting: Boolean = false,
    val isDone: Boolean = false,
)
