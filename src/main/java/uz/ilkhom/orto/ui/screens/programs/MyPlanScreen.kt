package uz.ilkhom.orto.ui.screens.programs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel
import uz.ilkhom.orto.ui.components.EmptyState
import uz.ilkhom.orto.ui.components.GlassChip
import uz.ilkhom.orto.ui.components.LoadingScreen
import uz.ilkhom.orto.ui.components.OrtoPullToRefresh
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.theme.Glass

/**
 * My Plan tab: the active program with its schedule and today's sessions, or the empty state.
 * onStartExercise receives the program id and the schedule id (-1 when the schedule has none).
 */
@Composable
fun MyPlanScreen(
    onStartExercise: (Long, Long) -> Unit,
    onArchiveClick: () -> Unit,
    model: MyPlanViewModel = koinViewModel(),
) {
    val state by model.state.collectAsState()
    val strings = LocalStrings.current
    var cancelConfirmOpen by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 20.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                strings.navMyPlan,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = Glass.textPrimary,
            )
            GlassChip(text = strings.programArchiveTitle, onClick = onArchiveClick, leading = Icons.Default.History)
        }

        val program = state.program
        when {
            state.isLoading -> LoadingScreen()
            program == null -> EmptyState(strings.programNoPlans, strings.programNoPlansSubtitle)
            else -> OrtoPullToRefresh(state.isRefreshing, { model.refresh() }, Modifier.fillMaxSize()) {
                MyPlanContentColumn(
                    program = program,
                    strings = strings,
                    state = state,
                    onStartExercise = onStartExercise,
                    onCancelClick = { cancelConfirmOpen = true },
                )
            }
        }
    }

    if (cancelConfirmOpen) {
        AlertDialog(
            onDismissRequest = { cancelConfirmOpen = false },
            title = { Text(strings.planCancelConfirmTitle, fontWeight = FontWeight.Bold) },
            text = { Text(strings.planCancelConfirmMessage) },
            confirmButton = {
                TextButton(onClick = {
                    cancelConfirmOpen = false
                    model.cancelProgram()
                }) { CancelButtonLabel(strings) }
            },
            dismissButton = {
                TextButton(onClick = { cancelConfirmOpen = false }) { BackButtonLabel(strings) }
            },
            containerColor = Color.White,
        )
    }
}
