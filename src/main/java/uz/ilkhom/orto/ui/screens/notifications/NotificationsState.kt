package uz.ilkhom.orto.ui.screens.notifications

import uz.ilkhom.orto.data.remote.dto.NotificationDto

data class NotificationsState(
    val items: List<NotificationDto> = emptyList(),
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
) {
    /**
     * Only an explicit false counts as unread; a null readByUser is skipped.
     */
    val unreadCount: Int get() = items.count { it.readByUser == false }
}
