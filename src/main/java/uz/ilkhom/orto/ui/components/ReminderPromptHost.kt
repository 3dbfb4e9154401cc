/*
 * Shows the in-app reminder as dialogs driven by the coordinator's state flow. Nothing is drawn
 * when the state has no prompt or the stage is NONE. CONFIRM offers start and later, and later
 * moves to a picker of snooze lengths. Tapping outside either dialog calls `dismiss`.
 */
package uz.ilkhom.orto.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.font.FontWeight
import org.koin.compose.koinInject
import uz.ilkhom.orto.notifications.ReminderPromptCoordinator
import uz.ilkhom.orto.notifications.ReminderPromptStage
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.theme.Indigo700

/** Snooze choices offered by the picker, in minutes. */
private val SnoozeMinutes = listOf(5, 10, 15, 30, 60)

/**
 * The in-app reminder over [ReminderPromptCoordinator]'s state: CONFIRM offers start and later,
 * later opens SNOOZE_PICKER with the snooze choices. Start dismisses the prompt and opens the
 * program's guided steps through [onGoToProgram] (program id, schedule id).
 */
@Composable
fun ReminderPromptHost(
    onGoToProgram: (Long, Long?) -> Unit,
    coordinator: ReminderPromptCoordinator = koinInject(),
) {
    // `collectAsState` recomposes this host on every new coordinator state, so stage changes made
    // by the buttons show up without further wiring.
    val state by coordinator.state.collectAsState()
    // A missing prompt hides the dialogs whatever the stage is, so the branches below can read
    // `prompt` as non-null.
    val prompt = state.prompt ?: return
    val strings = LocalStrings.current
    when (state.stage) {
        ReminderPromptStage.NONE -> Unit
        // In the start button, `dismiss` runs before `onGoToProgram`, so the coordinator's prompt
        // is cleared before navigation begins. The nullable `scheduleId` is passed through
        // unchanged.
        ReminderPromptStage.CONFIRM -> AlertDialog(
            onDismissRequest = coordinator::dismiss,
            title = { Text(strings.notifReminderTitle) },
            text = { Text(strings.notifReminderBody(prompt.exerciseName)) },
            confirmButton = {
                TextButton(onClick = {
                    coordinator.dismiss()
                    onGoToProgram(prompt.programId, prompt.scheduleId)
                }) { Text(strings.reminderStart, color = Indigo700, fontWeight = FontWeight.Bold) }
            },
            dismissButton = {
                TextButton(onClick = coordinator::openSnoozePicker) { Text(strings.reminderLater, color = Indigo700) }
            },
        )
        // The picker has an empty `confirmButton` because each option commits on its own. Cancel
        // calls `dismiss`, which closes the prompt rather than going back to CONFIRM.
        ReminderPromptStage.SNOOZE_PICKER -> AlertDialog(
            onDismissRequest = coordinator::dismiss,
            title = { Text(strings.reminderSnoozeTitle) },
            text = {
                Column {
                    // One button per entry, in list order. Tapping 30 calls `confirmSnooze(30)`.
                    SnoozeMinutes.forEach { minutes ->
                        TextButton(onClick = { coordinator.confirmSnooze(minutes) }) {
                            // `reminderSnoozeOption` formats the count; in the English table 5
                            // reads "5 min" and 60 reads "1 hour".
                            Text(strings.reminderSnoozeOption(minutes), color = Indigo700)
                        }
                    }
                }
            },
            confirmButton = {},
            dismissButton = {
                TextButton(onClick = coordinator::dismiss) { Text(strings.commonCancel, color = Indigo700) }
            },
        )
    }
}
