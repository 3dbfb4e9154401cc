/*
 * Immutable state of the plan screen; isLoading starts true so the screen shows loading until data
 * or the first refresh arrives.
 */
package uz.ilkhom.orto.ui.screens.programs

import uz.ilkhom.orto.data.remote.dto.ScheduleDto
import uz.ilkhom.orto.data.remote.dto.UserProgramDto

data class MyPlanState(
    val program: UserProgramDto? = null,
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val hasNoActivePlan: Boolean = false,
    val todayPending: List<ScheduleDto> = emptyList(),
)
