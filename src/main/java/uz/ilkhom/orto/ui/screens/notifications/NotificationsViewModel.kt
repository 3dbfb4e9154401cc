package uz.ilkhom.orto.ui.screens.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import uz.ilkhom.orto.data.remote.dto.NotificationDto
import uz.ilkhom.orto.data.repository.NotificationRepository
import uz.ilkhom.orto.ui.components.Toaster

class NotificationsViewModel(
    private val repository: NotificationRepository,
    private val toaster: Toaster,
) : ViewModel() {

    private val _state = MutableStateFlow(NotificationsState())
    val state: StateFlow<NotificationsState> = _state.asStateFlow()

    init {
        refresh(initial = true)
    }

    fun refresh(initial: Boolean = false) {
        viewModelScope.launch {
            // The first load relies on isLoading starting true, so only later refreshes set
            // isRefreshing.
            if (!initial) _state.update { it.copy(isRefreshing = true) }
            repository.getNotifications()
                .onSuccess { list ->
                    _state.update { it.copy(items = list, isLoading = false, isRefreshing = false) }
                }.onFailure { e ->
                    _state.update { it.copy(isLoading = false, isRefreshing = false) }
                    toaster.error(e)
                }
        }
    }

    fun onItemClick(item: NotificationDto) {
        // Only an explicit true skips; a null readByUser is still marked read and sent.
        if (item.readByUser == true) return
        // The local list changes first, so the item shows as read before markRead runs.
        _state.update { current ->
            current.copy(items = current.items.map { if (it.id == item.id) it.copy(readByUser = true) else it })
        }
        viewModelScope.launch { repository.markRead(item.id) }
    }

    fun markAllRead() {
        // Same rule as unreadCount, so a list holding only nulls sends no request.
        if (_state.value.items.any { it.readByUser == false }) {
            _state.update { current -> current.copy(items = current.items.map { it.copy(readByUser = true) }) }
            viewModelScope.launch { repository.markAllRead() }
        }
    }
}
