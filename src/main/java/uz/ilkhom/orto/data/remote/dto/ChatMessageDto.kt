/*
 * Describes one chat message as exchanged in JSON; every field is nullable and defaults to null,
 * so absent keys decode without error.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * The timestamp and read flag are written as createdDate and readByRecipient, while the JsonNames
 * aliases are only accepted when decoding.
 */
@Serializable
data class ChatMessageDto(
    val id: Long? = null,
    val text: String? = null,
    val fileId: String? = null,
    val fileDownloadPath: String? = null,
    val fileName: String? = null,
    val fileContentType: String? = null,
    val sender: String? = null,
    val isEdited: Boolean? = null,
    val editedAt: String? = null,
    @SerialName("createdDate")
    @JsonNames("createdAt", "created", "sentAt", "time", "timestamp")
    val createdAt: String? = null,
    @SerialName("readByRecipient")
    @JsonNames("read", "isRead", "seen", "readByUser")
    val read: Boolean? = null
)
