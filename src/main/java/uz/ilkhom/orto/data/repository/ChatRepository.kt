/*
 * Wraps each chat API call in a Result, turning a response whose success flag is false into an
 * ApiException failure and a null data list into an empty list.
 */
package uz.ilkhom.orto.data.repository

import uz.ilkhom.orto.data.remote.ApiException
import uz.ilkhom.orto.data.remote.api.ChatApi
import uz.ilkhom.orto.data.remote.dto.ChatMessageCreateDto
import uz.ilkhom.orto.data.remote.dto.ChatMessageDto

class ChatRepository(
    private val api: ChatApi,
) {
    suspend fun getMessages(): Result<List<ChatMessageDto>> = runCatching {
        val resp = api.getMessages()
        if (!resp.success) throw ApiException(resp.message)
        resp.data ?: emptyList()
    }

    suspend fun getMessagesAfter(afterId: Long): Result<List<ChatMessageDto>> = runCatching {
        val resp = api.getMessagesAfter(afterId)
        if (!resp.success) throw ApiException(resp.message)
        resp.data ?: emptyList()
    }

    suspend fun sendMessage(text: String, fileId: String? = null): Result<Unit> = runCatching {
        // An empty text is sent as null, so a message with only a file carries no text.
        val resp = api.sendMessage(ChatMessageCreateDto(text = text.takeIf { it.isNotEmpty() }, fileId = fileId))
        if (!resp.success) throw ApiException(resp.message)
    }

    /**
     * Only exceptions thrown by the call become failures here; the response is not inspected.
     */
    suspend fun markRead(): Result<Unit> = runCatching { api.markRead() }
}
