/*
 * Shows a reminder-times section: a header, a gap, then a wrapping row with one chip per entry of
 * times, in list order. Tapping a chip stores that chip's list position in the shared editingIndex
 * state; this code only writes that state and never reads or clears it.
 */
package uz.ilkhom.orto.ui.screens.exercises

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uz.ilkhom.orto.data.remote.dto.LocalTimeDto
import uz.ilkhom.orto.ui.components.GlassChip
import uz.ilkhom.orto.ui.components.GlassSectionHeader
import uz.ilkhom.orto.ui.i18n.Strings

private class PlanReminderSection(
    private val strings: Strings,
    private val times: List<LocalTimeDto>,
    private val editingIndex: MutableState<Int?>,
) {
    @Composable
    operator fun invoke(column: ColumnScope) {
        GlassSectionHeader(Icons.Default.AccessTime, strings.programReminderTimes)
        Spacer(Modifier.height(14.dp))
        // Chips wrap onto a new line when the row fills, spaced 10 dp both across and down.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Each click lambda is remembered keyed on index, so a chip keeps the same handler
            // across recompositions; tapping the third chip sets editingIndex to 2.
            times.forEachIndexed { index, time ->
                GlassChip(
                    text = hhmm(time),
                    onClick = remember(index) { { editingIndex.value = index } },
                    leading = Icons.Default.AccessTime,
                    trailing = Icons.Default.Edit,
                )
            }
        }
    }
}
