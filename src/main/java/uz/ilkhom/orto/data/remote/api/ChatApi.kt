/*
 * Wraps the mobile chat endpoints; each suspend call sends one request through the shared client
 * and decodes the reply into a ResponseDto of its declared type.
 */
package uz.ilkhom.orto.data.remote.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonElement
import uz.ilkhom.orto.data.remote.dto.ChatMessageCreateDto
import uz.ilkhom.orto.data.remote.dto.ChatMessageDto
import uz.ilkhom.orto.data.remote.dto.ChatMessageEditDto
import uz.ilkhom.orto.data.remote.dto.ResponseDto

class ChatApi(private val client: HttpClient) {

    suspend fun getMessages(): ResponseDto<List<ChatMessageDto>> =
        client.get("api/mobile/chat/messages").body()

    suspend fun getMessagesAfter(afterId: Long): ResponseDto<List<ChatMessageDto>> =
        client.get("api/mobile/chat/messages/after/$afterId").body()

    /**
     * The reply stays a raw JsonElement, so no fixed shape is assumed for what the send returns.
     */
    suspend fun sendMessage(dto: ChatMessageCreateDto): ResponseDto<JsonElement> =
        client.post("api/mobile/chat/messages") {
            contentType(ContentType.Application.Json)
            setBody(dto)
        }.body()

    suspend fun editMessage(
        id: Long, dto: ChatMessageEditDto,
    ): ResponseDto<ChatMessageDto> =
        client.patch("api/mobile/chat/messages/$id") {
            contentType(ContentType.Application.Json)
            setBody(dto)
        }.body()

    /**
     * No body or id is sent, so the server alone decides which messages become read.
     */
    suspend fun markRead(): ResponseDto<JsonElement> =
        client.post("api/mobile/chat/mark-read").body()
}
