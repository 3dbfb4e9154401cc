/*
 * Reads and updates the user's notifications through a caller-supplied Ktor HttpClient, using
 * paths relative to its base URL. Listing and the unread count are GET requests. Marking one or
 * all notifications read is a POST with no body, and its payload is kept as a raw JsonElement.
 * Every call suspends and decodes the response into a ResponseDto.
 */
package uz.ilkhom.orto.data.remote.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import kotlinx.serialization.json.JsonElement
import uz.ilkhom.orto.data.remote.dto.NotificationDto
import uz.ilkhom.orto.data.remote.dto.ResponseDto

class NotificationApi(private val client: HttpClient) {

    /**
     * Notification endpoint'lari:
     *  GET /api/mobile/notifications             — paginated list
     *  GET /api/mobile/notifications/unread-count — integer count
     */

    suspend fun getNotifications(page: Int = 0, size: Int = 20): ResponseDto<List<NotificationDto>> =
        client.get("api/mobile/notifications") {
            // Paging goes in the query string, and the defaults ask for the first page (0) of 20
            // items.
            parameter("page", page)
            parameter("size", size)
        }.body()

    suspend fun getUnreadCount(): ResponseDto<Int> =
        client.get("api/mobile/notifications/unread-count").body()

    /**
     * The id is placed in the path, so marking id 42 posts to
     * api/mobile/notifications/42/mark-read.
     */
    suspend fun markRead(id: Long): ResponseDto<JsonElement> =
        client.post("api/mobile/notifications/$id/mark-read").body()

    suspend fun markAllRead(): ResponseDto<JsonElement> =
        client.post("api/mobile/notifications/mark-all-read").body()
}
