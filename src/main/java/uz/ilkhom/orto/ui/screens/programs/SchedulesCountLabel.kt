/*
 * Shows how many schedules a list holds as a bold, padded, small indigo label; only the list size
 * is read, never the schedule contents.
 */
package uz.ilkhom.orto.ui.screens.programs

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uz.ilkhom.orto.data.remote.dto.ScheduleDto
import uz.ilkhom.orto.ui.theme.Indigo700

@Composable
internal fun SchedulesCountLabel(schedules: List<ScheduleDto>) {
    Text(
        text = "${schedules.size}",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        color = Indigo700,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.labelMedium,
    )
}
