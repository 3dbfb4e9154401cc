/*
 * Loads archived programs from the repository into a StateFlow that the screen observes, once on
 * creation and again on each refresh call. Every load runs in viewModelScope, so clearing the
 * ViewModel cancels it.
 */
package uz.ilkhom.orto.ui.screens.programs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import uz.ilkhom.orto.data.repository.ProgramRepository
import uz.ilkhom.orto.ui.components.Toaster

class ArchiveViewModel(
    private val programRepository: ProgramRepository,
    private val toaster: Toaster,
) : ViewModel() {

    private val _state = MutableStateFlow(ArchiveState())
    val state: StateFlow<ArchiveState> = _state.asStateFlow()

    init {
        load(initial = true)
    }

    fun refresh() = load(initial = false)

    private fun load(initial: Boolean) {
        viewModelScope.launch {
            // The first load leaves isRefreshing false so only isLoading shows, while a refresh
            // sets it true.
            _state.update { it.copy(isRefreshing = !initial) }
            programRepository.fetchArchivedPrograms()
                .onSuccess { list ->
                    _state.update { it.copy(isLoading = false, isRefreshing = false, items = list) }
                }
                .onFailure { error ->
                    _state.update { it.copy(isLoading = false, isRefreshing = false) }
                    // On failure the previous items stay in place, and the error goes to the
                    // toaster.
                    toaster.error(error)
                }
        }
    }
}
