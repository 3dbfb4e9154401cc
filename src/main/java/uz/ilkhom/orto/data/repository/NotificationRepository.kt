/*
 * Wraps the notification API so each call returns a Result. Thrown exceptions become failures, and
 * so does any response whose success flag is false, carrying its message in an ApiException.
 */
package uz.ilkhom.orto.data.repository

import uz.ilkhom.orto.data.remote.ApiException
import uz.ilkhom.orto.data.remote.api.NotificationApi
import uz.ilkhom.orto.data.remote.dto.NotificationDto

class NotificationRepository(private val api: NotificationApi) {

    suspend fun getNotifications(): Result<List<NotificationDto>> =
        runCatching {
            val response = api.getNotifications()
            if (!response.success) throw ApiException(response.message)
            // A successful response without data gives an empty list, not a failure.
            response.data ?: emptyList()
        }

    // The unread count does not check the success flag; a missing value counts as zero.
    suspend fun getUnreadCount(): Result<Int> =
        runCatching { api.getUnreadCount().data ?: 0 }

    suspend fun markRead(id: Long): Result<Unit> =
        runCatching {
            // Only the success flag is checked. Any data in the response is ignored.
            val response = api.markRead(id)
            if (!response.success) throw ApiException(response.message)
        }

    suspend fun markAllRead(): Result<Unit> =
        runCatching {
            val response = api.markAllRead()
            if (!response.success) throw ApiException(response.message)
        }
}
