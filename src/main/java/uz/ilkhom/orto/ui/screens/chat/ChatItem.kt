/*
 * Models the rows of a chat list: either a day header or a wrapped message.
 */
package uz.ilkhom.orto.ui.screens.chat

import kotlinx.datetime.LocalDate
import uz.ilkhom.orto.data.remote.dto.ChatMessageDto

sealed interface ChatItem {
    data class DateHeader(val date: LocalDate) : ChatItem
    data class Message(val dto: ChatMessageDto) : ChatItem
}
