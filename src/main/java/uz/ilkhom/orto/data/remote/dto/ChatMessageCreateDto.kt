package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

// Foydalanuvchi yuborayotgan ma'lumot (Request)
@Serializable
data class ChatMessageCreateDto(
    val text: String? = null,
    val fileId: String? = null
)
