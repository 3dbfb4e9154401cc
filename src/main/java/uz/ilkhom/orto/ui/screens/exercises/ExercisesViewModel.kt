/*
 * Exposes one category's exercises to the screen: a collector started in init copies every
 * repository flow emission into state, and refresh asks the repository to refresh that category.
 * refresh clears isLoading and isRefreshing when it ends, on success or failure, and shows an
 * error only when no exercises are held. initialRefreshDone ties the two together, so an empty
 * emission after the first refresh cannot turn the loader back on.
 */
package uz.ilkhom.orto.ui.screens.exercises

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import uz.ilkhom.orto.data.repository.ExerciseRepository
import uz.ilkhom.orto.ui.components.Toaster

class ExercisesViewModel(
    private val categoryId: Long,
    val categoryName: String,
    private val exerciseRepository: ExerciseRepository,
    private val toaster: Toaster,
) : ViewModel() {

    private val _state = MutableStateFlow(ExercisesState(categoryName = categoryName))
    val state: StateFlow<ExercisesState> = _state.asStateFlow()

    private var initialRefreshDone = false

    init {
        viewModelScope.launch {
            exerciseRepository.exercisesFlow(categoryId).collect { exercises ->
                _state.update {
                    it.copy(
                        exercises = exercises,
                        // Keep showing the loader only while the first refresh hasn't finished and nothing is cached
                        isLoading = exercises.isEmpty() && !initialRefreshDone && it.isLoading,
                    )
                }
            }
        }
        refresh(initial = true)
    }

    fun refresh(initial: Boolean = false) {
        viewModelScope.launch {
            // The initial call leaves isRefreshing false, so at startup only the isLoading loader
            // shows.
            if (!initial) _state.update { it.copy(isRefreshing = true) }
            exerciseRepository.refreshExercisesByCategory(categoryId)
                .onFailure {
                    if (_state.value.exercises.isEmpty()) toaster.error(it)
                }
            initialRefreshDone = true
            _state.update { it.copy(isLoading = false, isRefreshing = false) }
        }
    }
}
