package uz.ilkhom.orto.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import uz.ilkhom.orto.data.repository.ExerciseRepository
import uz.ilkhom.orto.data.repository.NotificationRepository
import uz.ilkhom.orto.ui.components.Toaster

/**
 * Home tab: categories from the database-backed flow (refreshed from the server) and the unread
 * notification count for the bell.
 */
class HomeViewModel(
    private val exerciseRepository: ExerciseRepository,
    private val notificationRepository: NotificationRepository,
    private val toaster: Toaster,
) : ViewModel() {

    private val _state = MutableStateFlow(HomeState())
    val state: StateFlow<HomeState> = _state.asStateFlow()

    private var initialRefreshDone = false

    init {
        viewModelScope.launch {
            exerciseRepository.categoriesFlow.collect { categories ->
                _state.update {
                    it.copy(
                        categories = categories,
                        // The loader stays only while nothing is cached and the first refresh runs.
                        isLoading = categories.isEmpty() && !initialRefreshDone && it.isLoading,
                    )
                }
            }
        }
        refresh(initial = true)
    }

    fun refresh(initial: Boolean = false) {
        viewModelScope.launch {
            if (!initial) _state.update { it.copy(isRefreshing = true) }
            exerciseRepository.refreshCategories()
                .onFailure {
                    // Cached categories stay visible without an error.
                    if (_state.value.categories.isEmpty()) toaster.error(it)
                }
            initialRefreshDone = true
            _state.update { it.copy(isLoading = false, isRefreshing = false) }
        }
        if (!initial) refreshUnreadCount()
    }

    /** Reloads the bell's badge; a failed request leaves the last count. */
    fun refreshUnreadCount() {
        viewModelScope.launch {
            notificationRepository.getUnreadCount()
                .onSuccess { count -> _state.update { it.copy(unreadCount = count) } }
        }
    }
}
