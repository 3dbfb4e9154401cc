/*
 * Keeps the plan screen's state in step with the repository's active programs and the locally
 * completed schedules. It combines the first active program, the completed set and a once-a-minute
 * tick, and each emission rebuilds the overlaid program and today's pending list. A network
 * refresh starts at construction. Its completion flag decides whether a missing program means
 * still loading or no active plan. Cancellation acts on the program currently in state and reports
 * the outcome through the toaster.
 */
package uz.ilkhom.orto.ui.screens.programs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import uz.ilkhom.orto.data.local.CompletedScheduleStore
import uz.ilkhom.orto.data.repository.ProgramRepository
import uz.ilkhom.orto.domain.computeTodayPending
import uz.ilkhom.orto.domain.overlayProgram
import uz.ilkhom.orto.ui.components.Toaster

class MyPlanViewModel(
    private val programRepository: ProgramRepository,
    private val toaster: Toaster,
    private val completedScheduleStore: CompletedScheduleStore,
) : ViewModel() {

    private val _state = MutableStateFlow(MyPlanState())
    val state: StateFlow<MyPlanState> = _state.asStateFlow()

    /**
     * Set once the first refreshPrograms call returns; before that, a null program counts as
     * loading rather than as no plan.
     */
    private var initialRefreshDone = false
    // Ticks once a minute so the combined flow below re-emits
    private val minuteTick = MutableStateFlow(0)

    init {
        viewModelScope.launch {
            // The loop ends when viewModelScope is cancelled, so the tick lives only as long as
            // the ViewModel.
            while (isActive) {
                delay(60_000L)
                minuteTick.value++
            }
        }
        viewModelScope.launch {
            combine(
                programRepository.activeProgramsFlow,
                completedScheduleStore.completed,
                minuteTick,
            ) { active, completed, _ ->
                overlayProgram(active.firstOrNull(), completed)
            }.collect { overlay ->
                _state.update {
                    // Example: a null overlay before the first refresh keeps isLoading true and
                    // hasNoActivePlan false; once the refresh has finished, the same null gives
                    // isLoading false and hasNoActivePlan true.
                    it.copy(
                        program = overlay,
                        isLoading = overlay == null && !initialRefreshDone && it.isLoading,
                        hasNoActivePlan = overlay == null && initialRefreshDone,
                        todayPending = computeTodayPending(overlay),
                    )
                }
            }
        }
        refresh(initial = true)
    }

    fun refresh(initial: Boolean = false) {
        viewModelScope.launch {
            if (!initial) _state.update { it.copy(isRefreshing = true) }
            programRepository.refreshPrograms()
            initialRefreshDone = true
            // Recomputes hasNoActivePlan from the program already in state, because the flow may
            // have emitted before initialRefreshDone was set.
            _state.update { it.copy(isLoading = false, isRefreshing = false, hasNoActivePlan = it.program == null) }
        }
    }

    fun cancelProgram() {
        // Returns without launching anything when no program is loaded.
        val program = _state.value.program ?: return
        viewModelScope.launch {
            programRepository.cancelProgram(program.id)
                .onSuccess { toaster.success(toaster.strings.planCancelledToast) }
                .onFailure { toaster.error(it) }
        }
    }
}
