/*
 * Decodes an auth response envelope; absent code, message or data fields become null, and data
 * stays untyped JSON.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class AuthResponseDto(
    val success: Boolean,
    val code: String? = null,
    val message: String? = null,
    val data: JsonElement? = null,
)
