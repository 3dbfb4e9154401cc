/*
 * Holds the exercise-progress form for one program and sends it through the repository. At
 * construction, two coroutines start: one copies the repository's program flow into state, and the
 * other refreshes programs and then clears loading. submitProgress reads the pain level and notes
 * and resolves a schedule id. It then submits, and on success or offline queueing it marks that
 * schedule done locally, shows a toast and calls onDone.
 */
package uz.ilkhom.orto.ui.screens.programs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import uz.ilkhom.orto.data.local.CompletedScheduleStore
import uz.ilkhom.orto.data.remote.dto.ScheduleDto
import uz.ilkhom.orto.data.remote.dto.UserProgramDto
import uz.ilkhom.orto.data.repository.ExerciseSubmitOutcome
import uz.ilkhom.orto.data.repository.ProgramRepository
import uz.ilkhom.orto.ui.components.Toaster
import uz.ilkhom.orto.util.isoDateOf

/**
 * Per-exercise progress recording: pain level + short note submitted for the program.
 *
 * If the given `scheduleId` is not positive, today's first pending schedule of this program is
 * resolved from the programById flow and sent instead — or null when there is none.
 */
class ExerciseStepsViewModel(
    private val programId: Long,
    private val programRepository: ProgramRepository,
    private val toaster: Toaster,
    private val completedScheduleStore: CompletedScheduleStore,
) : ViewModel() {

    private val _state = MutableStateFlow(ExerciseStepsState())
    val state: StateFlow<ExerciseStepsState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            programRepository.programById(programId).collect { program ->
                _state.update {
                    // Loading stays on only while no program has ever arrived. Once one has, a
                    // later null emission cannot turn it back on.
                    it.copy(program = program, isLoading = program == null && it.program == null && it.isLoading)
                }
            }
        }
        viewModelScope.launch {
            programRepository.refreshPrograms()
            // Runs after refreshPrograms returns, so loading ends even if the flow still yields
            // null.
            _state.update { it.copy(isLoading = false) }
        }
    }

    /**
     * For example, 15 becomes 10 and -3 becomes 0.
     */
    fun setPainLevel(level: Int) = _state.update { it.copy(painLevel = level.coerceIn(0, 10)) }

    fun setNotes(notes: String) = _state.update { it.copy(notes = notes.take(500)) }

    fun submitProgress(scheduleId: Long, onDone: () -> Unit) {
        val current = _state.value
        // Blocks a second tap while a submit is running or after success. isDone is never reset,
        // so each ViewModel submits successfully at most once.
        if (current.isSubmitting || current.isDone) return
        _state.update { it.copy(isSubmitting = true) }
        viewModelScope.launch {
            val form = _state.value
            // A scheduleId of 0 or -1 falls back to today's pending schedule, while 42 is sent as
            // is.
            val linkedScheduleId = scheduleId.takeIf { it > 0 } ?: todayPendingScheduleId()
            when (val outcome = programRepository.submitExerciseProgress(
                patientProgramId = programId,
                scheduleId = linkedScheduleId,
                painLevel = form.painLevel,
                note = form.notes.trim().ifEmpty { null },
            )) {
                is ExerciseSubmitOutcome.Failed -> {
                    // isDone stays false, so the user can submit again.
                    _state.update { it.copy(isSubmitting = false) }
                    toaster.error(outcome.cause)
                }
                // Also mark the linked schedule done in the local store.
                ExerciseSubmitOutcome.Submitted,
                ExerciseSubmitOutcome.QueuedOffline,
                -> {
                    _state.update { it.copy(isSubmitting = false, isDone = true) }
                    // Skipped when no schedule could be resolved.
                    if (linkedScheduleId != null) completedScheduleStore.markDone(linkedScheduleId)
                    toaster.success(
                        if (outcome == ExerciseSubmitOutcome.QueuedOffline) {
                            toaster.strings.progressQueuedOfflineToast
                        } else {
                            toaster.strings.progressCompletedToast
                        },
                    )
                    onDone()
                }
            }
        }
    }

    /** Today's first pending (non-done/skipped/missed) schedule in this program, by planned time. */
    private fun todayPendingScheduleId(): Long? {
        val program = _state.value.program ?: return null
        // Today's date in the device time zone, as an ISO string, to match isoDateOf.
        val today = Clock.System.now()
            .toLocalDateTime(TimeZone.currentSystemDefault()).date.toString()
        // A null status counts as pending, and a null plannedTime sorts first. A schedule without
        // an id is passed over for the next one.
        return program.schedules.orEmpty()
            .filter { isoDateOf(it.plannedDate) == today }
            .filter { it.status?.uppercase() !in setOf("DONE", "SKIPPED", "MISSED") }
            .sortedBy { it.plannedTime.orEmpty() }
            .firstNotNullOfOrNull { it.scheduleId }
    }
}
