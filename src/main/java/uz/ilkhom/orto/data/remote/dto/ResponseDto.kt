package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The server's envelope. Only success is required; absent code, message or data keys decode as null.
 */
@Serializable
data class ResponseDto<T>(
    val success: Boolean,
    val code: String? = null,
    val message: String? = null,
    val data: T? = null,
)
