/*
 * Serializable body holding only a phone number, which is required on decode.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ForgotPasswordDto(
    val phoneNumber: String,
)
