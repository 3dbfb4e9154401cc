/*
 * Renders one pager page per date group: the page index picks a date and its schedules, which are
 * shown sorted by planned time, with missing times first.
 */
package uz.ilkhom.orto.ui.screens.programs

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import uz.ilkhom.orto.data.remote.dto.ScheduleDto
import uz.ilkhom.orto.ui.i18n.Strings

internal class SchedulesPage(
    private val grouped: List<Pair<String, List<ScheduleDto>>>,
    private val strings: Strings,
) {
    @Composable
    fun PagerScope.Page(page: Int) {
        val (date, items) = grouped[page]
        ScheduleDayBlock(
            date,
            items.sortedBy { it.plannedTime ?: "" },
            strings,
        )
    }
}
