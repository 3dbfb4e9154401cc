/*
 * Lays out a user's program plan as one lazy list: a summary card, a schedule card with daily
 * times and date range, an optional schedules section, then today's pending items and a cancel
 * button. Null program lists are treated as empty.
 */
package uz.ilkhom.orto.ui.screens.programs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uz.ilkhom.orto.data.remote.dto.UserProgramDto
import uz.ilkhom.orto.ui.i18n.Strings

@Composable
fun MyPlanContentColumn(
    program: UserProgramDto,
    strings: Strings,
    state: MyPlanState,
    onStartExercise: (userProgramId: Long, scheduleId: Long) -> Unit,
    onCancelClick: () -> Unit,
) {
    // Binds program.id here so the pending section only passes the schedule id.
    val onStart = { scheduleId: Long -> onStartExercise(program.id, scheduleId) }
    LazyColumn(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item { ProgramSummaryCard(program = program, strings = strings) }
        val rawTimes = program.times ?: emptyList()
        // Without explicit times, use the distinct HH:mm planned times of the schedules
        val times = if (rawTimes.isEmpty()) {
            (program.schedules ?: emptyList())
                .mapNotNull { it.plannedTime?.take(5) }
                .distinct()
                .sorted()
        } else rawTimes
        item { ScheduleCard(times = times, start = program.startDate, end = program.endDate, strings = strings) }
        val schedules = program.schedules ?: emptyList()
        // With no schedules the section is skipped, while the schedule card still renders,
        // possibly with no times.
        if (schedules.isNotEmpty()) {
            item { SchedulesSection(schedules = schedules, strings = strings) }
        }
        // The pending section and cancel button share one item, so they scroll as one block
        // separated by their own spacers rather than the 14dp list spacing.
        item {
            Spacer(modifier = Modifier.height(4.dp))
            TodayPendingSection(
                today = state.todayPending,
                strings = strings,
                onStart = onStart,
            )
            Spacer(modifier = Modifier.height(16.dp))
            CancelProgramButton(label = strings.planCancel, onClick = onCancelClick)
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}
