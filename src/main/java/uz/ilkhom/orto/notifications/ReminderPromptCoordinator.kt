/*
 * Decides which reminder prompt the UI shows and drives its confirm, snooze and dismiss steps. An
 * app-scoped collector recombines active programs, completed schedules, dismissed keys and a
 * 30-second tick. It picks the first due occurrence and writes it into state. User actions either
 * move the stage to the snooze picker, or schedule a platform snooze and then dismiss. Dismissing
 * adds a key to the in-memory set, which re-runs the combine so the next due occurrence can
 * appear.
 */
package uz.ilkhom.orto.notifications

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

import uz.ilkhom.orto.data.local.CompletedScheduleStore
import uz.ilkhom.orto.data.local.LanguageManager
import uz.ilkhom.orto.data.remote.dto.UserProgramDto
import uz.ilkhom.orto.data.repository.ProgramRepository
import uz.ilkhom.orto.domain.computeTodayPending
import uz.ilkhom.orto.domain.isStartable
import uz.ilkhom.orto.domain.overlayProgram
import uz.ilkhom.orto.ui.i18n.stringsFor

/** Coordinates reminder prompts and snooze scheduling. */
class ReminderPromptCoordinator(
    programRepository: ProgramRepository,
    completedScheduleStore: CompletedScheduleStore,
    private val reminderScheduler: ReminderScheduler,
    private val languageManager: LanguageManager,
    appScope: CoroutineScope,
) {
    private val _state = MutableStateFlow(ReminderPromptUiState())
    val state: StateFlow<ReminderPromptUiState> = _state.asStateFlow()

    /**
     * Keys of occurrences hidden for this coordinator's lifetime; nothing here persists them, so
     * they start empty with each new instance.
     */
    private val dismissed = MutableStateFlow<Set<String>>(emptySet())

    init {
        appScope.launch {
            // combine waits until every source has emitted once; tick emits immediately, so the
            // first check does not wait 30 seconds.
            combine(
                programRepository.activeProgramsFlow,
                completedScheduleStore.completed,
                dismissed,
                tick(30_000),
            ) { programs, completed, dismissedKeys, _ ->
                findDuePrompt(programs, completed, dismissedKeys)
            }.collect { nextPrompt ->
                _state.update { current ->
                    when {
                        // Nothing is due, so the prompt hides even if the snooze picker is open.
                        nextPrompt == null -> ReminderPromptUiState()
                        // If the same occurrence is still due while shown, the current state is
                        // kept, so the picker stage is not reset to CONFIRM on every tick; this
                        // comparison uses only program and schedule id.
                        current.stage != ReminderPromptStage.NONE &&
                            current.prompt?.let { dismissKeyOf(it.programId, it.scheduleId, null) } ==
                            dismissKeyOf(nextPrompt.programId, nextPrompt.scheduleId, null) -> current
                        else -> ReminderPromptUiState(prompt = nextPrompt, stage = ReminderPromptStage.CONFIRM)
                    }
                }
            }
        }
    }

    private fun findDuePrompt(
        programs: List<UserProgramDto>,
        completed: Set<Long>,
        dismissedKeys: Set<String>,
    ): ReminderPrompt? {
        val now = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
        // Minutes since local midnight, e.g. 14:05 gives 845, which is passed to isStartable.
        val nowMinute = now.hour * 60 + now.minute
        for (raw in programs) {
            // Programs for which overlayProgram returns null are skipped; the first startable,
            // non-dismissed occurrence in list order wins.
            val program = overlayProgram(raw, completed) ?: continue
            for (instance in computeTodayPending(program)) {
                if (!isStartable(instance, nowMinute)) continue
                if (dismissKeyOf(raw.id, instance.scheduleId, instance.plannedTime) in dismissedKeys) continue
                return ReminderPrompt(
                    programId = raw.id,
                    scheduleId = instance.scheduleId,
                    exerciseName = raw.exerciseName ?: "",
                    plannedTime = instance.plannedTime,
                )
            }
        }
        return null
    }

    /**
     * Does nothing when no prompt is shown.
     */
    fun openSnoozePicker() {
        _state.update { current ->
            if (current.prompt == null) current else current.copy(stage = ReminderPromptStage.SNOOZE_PICKER)
        }
    }

    fun confirmSnooze(minutes: Int) {
        val prompt = _state.value.prompt ?: return
        // Text uses the language that is current at snooze time.
        val strings = stringsFor(languageManager.currentLanguage())
        reminderScheduler.scheduleSnooze(
            programId = prompt.programId,
            title = strings.notifReminderTitle,
            body = strings.notifReminderBody(prompt.exerciseName),
            delayMinutes = minutes,
        )
        markDismissedAndHide(prompt)
    }

    /**
     * Hides and suppresses the shown occurrence without scheduling anything; does nothing when no
     * prompt is shown.
     */
    fun dismiss() {
        val prompt = _state.value.prompt ?: return
        markDismissedAndHide(prompt)
    }

    /**
     * Suppresses the prompt for the rest of the session. Hidden first: the collector may answer the
     * new dismissed set at once with the next due prompt, which a later hide would wipe.
     */
    private fun markDismissedAndHide(prompt: ReminderPrompt) {
        _state.update { ReminderPromptUiState() }
        dismissed.update { it + dismissKeyOf(prompt.programId, prompt.scheduleId, prompt.plannedTime) }
    }
}

/** Stable key identifying one scheduled occurrence. */
internal fun dismissKeyOf(programId: Long, scheduleId: Long?, plannedTime: String?): String =
    "$programId:${scheduleId ?: plannedTime ?: ""}"

/** A flow that re-emits at a fixed period, so the "is it time?" check re-runs without external events. */
internal fun tick(periodMs: Long): Flow<Unit> = flow {
    // Runs until the collecting coroutine is cancelled; delay is cancellable, so cancelling
    // appScope stops it.
    while (true) {
        emit(Unit)
        delay(periodMs)
    }
}
