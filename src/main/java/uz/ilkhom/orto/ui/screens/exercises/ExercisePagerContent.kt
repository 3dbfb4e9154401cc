package uz.ilkhom.orto.ui.screens.exercises

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import uz.ilkhom.orto.data.remote.dto.ExerciseDto
import uz.ilkhom.orto.data.remote.dto.ExerciseStepDto

/**
 * Pages map as 0 = intro, 1..steps.size = steps, anything above = plan. With 3 steps, page 3 shows
 * steps[2] and page 4 shows the plan.
 */
private class ExercisePagerContent(
    private val exercise: ExerciseDto,
    private val steps: List<ExerciseStepDto>,
    private val viewModel: ExerciseDetailViewModel,
    private val state: State<ExerciseDetailState>,
) {
    // Page 0 is the intro, then one page per step, then the plan page.
    @Composable
    operator fun invoke(pager: PagerScope, page: Int) {
        // remember(viewModel) keeps the same method references across recompositions, so PlanPage
        // isn't handed new callbacks each time.
        when {
            page == 0 -> IntroPage(exercise)
            // Step pages are 1-based, so index equals page and the list index is page - 1.
            page <= steps.size -> StepPage(
                index = page,
                total = steps.size,
                step = steps[page - 1],
            )
            else -> PlanPage(
                durationDays = state.value.durationDays,
                sessionsPerDay = state.value.sessionsPerDay,
                intervals = state.value.times,
                onSetDays = remember(viewModel) { viewModel::setDurationDays },
                onSetSessions = remember(viewModel) { viewModel::setSessionsPerDay },
                onTimeSet = remember(viewModel) { viewModel::setSessionTime },
            )
        }
    }
}
