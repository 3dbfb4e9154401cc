package uz.ilkhom.orto.ui.screens.home

import uz.ilkhom.orto.data.remote.dto.CategoryDto

/**
 * isLoading starts true so a loader shows before the first categories arrive.
 */
data class HomeState(
    val categories: List<CategoryDto> = emptyList(),
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val unreadCount: Int = 0,
)
