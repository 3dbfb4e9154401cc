/*
 * Holds the chat screen state and flattens its messages into list rows, putting a header before
 * each new calendar day.
 */
package uz.ilkhom.orto.ui.screens.chat

import kotlinx.datetime.LocalDate
import uz.ilkhom.orto.data.remote.dto.ChatMessageDto

data class ChatState(
    val messages: List<ChatMessageDto> = emptyList(),
    val isLoading: Boolean = true,
    val isSending: Boolean = false,
    val inputText: String = "",
) {
    // Messages with a date header inserted whenever the day changes
    val groupedItems: List<ChatItem> get() {
        val result = mutableListOf<ChatItem>()
        var lastDate: LocalDate? = null
        for (msg in messages) {
            // A null createdAt gives no header and leaves lastDate unchanged, so the message stays
            // under the previous day's header.
            val date = msg.createdAt?.let { parseDateTime(it) }?.date
            if (date != null && date != lastDate) {
                result.add(ChatItem.DateHeader(date))
                lastDate = date
            }
            result.add(ChatItem.Message(msg))
        }
        return result
    }
}
