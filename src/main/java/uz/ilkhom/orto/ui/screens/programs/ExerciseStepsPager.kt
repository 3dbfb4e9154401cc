/*
 * Chooses what one page of the steps pager shows: an index below the step count renders that step,
 * and any higher index renders the completion page with the pain and notes inputs. Pain and notes
 * values come down from ExerciseStepsState, and edits go back up through the two callbacks.
 */
package uz.ilkhom.orto.ui.screens.programs

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import uz.ilkhom.orto.data.remote.dto.ExerciseStepDto
import uz.ilkhom.orto.data.remote.dto.UserProgramDto
import uz.ilkhom.orto.ui.i18n.Strings

/** Renders a single page of the steps HorizontalPager — either a step
 * page or the final "completion" page. */
@Composable
private fun ExerciseStepsPager(
    pagerScope: PagerScope,
    page: Int,
    steps: List<ExerciseStepDto>,
    strings: Strings,
    program: UserProgramDto,
    state: ExerciseStepsState,
    onPainChange: (Int) -> Unit,
    onNotesChange: (String) -> Unit,
) {
    // With 4 steps, pages 0 to 3 show steps and page 4 shows completion.
    if (page < steps.size) {
        StepPage(
            page = page,
            total = steps.size,
            dto = steps[page],
            strings = strings,
        )
    } else {
        CompletionPage(
            title = program.exerciseName,
            painLevel = state.painLevel,
            notes = state.notes,
            onPainChange = onPainChange,
            onNotesChange = onNotesChange,
            strings = strings,
        )
    }
}
