/*
 * Pairs a phone number with its OTP code; both fields are required.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class VerifyOtpDto(
    val phoneNumber: String,
    val code: String
)
