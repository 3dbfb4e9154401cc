package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

/** Notification item. Backend field names: type, title, body, readByUser, createdDate. */
@Serializable
data class NotificationDto(
    val id: Long,
    val type: String? = null,
    val title: String? = null,
    val body: String? = null,
    val readByUser: Boolean? = null,
    val createdDate: String? = null,
)
